package edu;

/** An ad request from the game: the callback to run once the ad has done its work. */
public class Kb {
    private final Cb doneCallback;

    public Kb(Cb doneCallback) {
        this.doneCallback = doneCallback;
    }

    public Cb getDoneCallback() {
        return doneCallback;
    }
}
