/*
 * Stand-in for the materialshowcaseview library's ShowcaseConfig, which no registry here serves:
 * only the member AttendanceActivity calls, the delay between the items of a sequence.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
