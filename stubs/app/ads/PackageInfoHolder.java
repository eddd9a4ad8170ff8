// Stand-in for the ad SDK's holder of the latest priority list.
package app.ads;

public class PackageInfoHolder {
    private PriorityList priorityList;

    public PriorityList getPriorityList() {
        return priorityList;
    }

    public void setPriorityList(PriorityList priorityList) {
        this.priorityList = priorityList;
    }
}
