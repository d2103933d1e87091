// Stand-in for LG's mmpp.media.MediaPlayer (the phone's media player): keeps what it is given, plays no sound.
package mmpp.media;

public class MediaPlayer {
    public String location;
    public boolean loop;
    public String volume;
    public boolean playing;

    public void setMediaLocation(String location) {
        this.location = location;
    }

    public void setPlayBackLoop(boolean loop) {
        this.loop = loop;
    }

    public void setVolumeLevel(String volume) {
        this.volume = volume;
    }

    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
