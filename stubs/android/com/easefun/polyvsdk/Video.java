// Stand-in for the Polyv video SDK's Video (video info from the Polyv cloud); holds only the vid.
package com.easefun.polyvsdk;

import java.io.Serializable;

public class Video implements Serializable {

    private final String vid;

    public Video(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }
}
