/*
 * Pairs a video path with an integer position in a mutable bean; setters store values unchecked,
 * so null paths or negative positions are kept.
 */
package com.elnolia.video.player.model;

public class position_model {
    private int video_position;
    private String video_path;

    /**
     * Leaves the position at 0 and the path null until the setters run.
     */
    public position_model() {
    }

    public int getVideo_position() {
        return video_position;
    }

    public void setVideo_position(int video_position) {
        this.video_position = video_position;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }
}
