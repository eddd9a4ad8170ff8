// Stand-in for the ad SDK's ad event handler: keeps the latest events.
package app.ads;

public class AdEventHandler {
    private AdZoneEvent adZoneEvent;
    private ConfigEvent configEvent;
    private SearchEvent searchEvent;
    private boolean configReceived;

    public void setAdZoneEvent(AdZoneEvent adZoneEvent) {
        this.adZoneEvent = adZoneEvent;
    }

    public AdZoneEvent getAdZoneEvent() {
        return adZoneEvent;
    }

    public void setConfigEvent(ConfigEvent configEvent) {
        this.configEvent = configEvent;
    }

    public void setConfigReceived(boolean configReceived) {
        this.configReceived = configReceived;
    }

    public boolean isConfigReceived() {
        return configReceived;
    }

    public void setSearchEvent(SearchEvent searchEvent) {
        this.searchEvent = searchEvent;
    }

    public SearchEvent getSearchEvent() {
        return searchEvent;
    }
}
