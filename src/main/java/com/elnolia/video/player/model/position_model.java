package com.elnolia.video.player.model;

/**
 * Holds a video path together with a saved position for that video; both fields are set only
 * through the setters.
 */
public class position_model {
    private int video_positipn;
    private String video_path;

    /**
     * A new instance has position 0 and a null path.
     */
    public position_model() {
        this.video_positipn = video_positipn;
        this.video_path = video_path;
    }

    public int getVideo_positipn() {
        return video_positipn;
    }

    public void setVideo_positipn(int video_positipn) {
        this.video_positipn = video_positipn;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }
}
