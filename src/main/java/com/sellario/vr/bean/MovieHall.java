package com.sellario.vr.bean;

import java.util.List;

/**
 * A cinema hall from the socket server's hall list (message 102), with its programme.
 */
public class MovieHall {
    String id;
    String title;
    String desc;
    String movie;
    /**
     * The count of people in the hall, as the hall list reports it.
     */
    int audiences;
    Images images;
    List<Program> program;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getMovie() {
        return movie;
    }

    public int getAudiences() {
        return audiences;
    }

    public Images getImages() {
        return images;
    }

    public List<Program> getProgram() {
        return program;
    }

    public static class Images {
        String heng;

        public String getHeng() {
            return heng;
        }
    }

    /**
     * start_time is epoch seconds, 0 for the one playing now; video_length is in seconds.
     */
    public static class Program {
        String title;
        /**
         * A programme ends at start_time + video_length, e.g. 1000 + 5400 = 6400 for a 90-minute
         * film; the one playing now has start_time 0.
         */
        int start_time;
        int video_length;

        public String getTitle() {
            return title;
        }

        public int getStart_time() {
            return start_time;
        }

        public int getVideo_length() {
            return video_length;
        }
    }
}
