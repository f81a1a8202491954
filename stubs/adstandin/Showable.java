// Stand-in support shared by the ad-network stand-ins in stubs/ (not part of any network's SDK):
// an ad that a load makes ready to be shown once.
package adstandin;

public final class Showable {
    private boolean ready;

    /** Answers the load on the main looper; on success the ad is ready before loaded runs. */
    public void load(String id, Net net, Standin.NoAd noAd, Runnable loaded) {
        Standin.answer(id, net, noAd, () -> {
            ready = true;
            loaded.run();
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Whether the ad may be shown now; after this it is not ready until the next load. */
    public boolean take() {
        boolean was = ready;
        ready = false;
        return was;
    }
}
