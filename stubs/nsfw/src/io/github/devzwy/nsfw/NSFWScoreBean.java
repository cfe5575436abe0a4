/*
 * Plain stand-in for the on-device image classifier's score (not served; the classifier needs its
 * model): the share of "not safe" and "safe" for one image.
 */
package io.github.devzwy.nsfw;

public class NSFWScoreBean {
    private final float nsfwScore;
    private final float sfwScore;

    public NSFWScoreBean(float nsfwScore, float sfwScore) {
        this.nsfwScore = nsfwScore;
        this.sfwScore = sfwScore;
    }

    public float getNsfwScore() {
        return nsfwScore;
    }

    public float getSfwScore() {
        return sfwScore;
    }
}
