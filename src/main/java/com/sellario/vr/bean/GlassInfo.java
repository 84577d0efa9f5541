/*
 * Gson model of the glasses catalogue answer: data wraps a list of Glasses. Each Glasses can write
 * itself back to JSON through GsonUtil's shared instance, which is how a single entry becomes a
 * storable string. Only distortion has a setter, so it can be replaced after parsing.
 */
package com.sellario.vr.bean;

import com.sellario.server.Utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The glasses catalogue (/v3/glass/fov); one Glasses entry is kept as JSON under "sglass".
 */
public class GlassInfo {
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        ArrayList<Glasses> glasses;

        public ArrayList<Glasses> getGlasses() {
            return glasses;
        }
    }

    public static class Glasses {
        String id;
        String name;
        List<Float> distortion;
        int fov;
        String image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Float> getDistortion() {
            return distortion;
        }

        public void setDistortion(List<Float> distortion) {
            this.distortion = distortion;
        }

        public int getFov() {
            return fov;
        }

        public String getImage() {
            return image;
        }

        /**
         * Writes every field Gson serializes, including a distortion list that setDistortion has
         * replaced.
         */
        public String toJson() {
            return GsonUtil.getInstance().toJson(this);
        }
    }
}
