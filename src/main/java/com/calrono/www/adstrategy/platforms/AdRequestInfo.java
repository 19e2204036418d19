/*
 * Request-side record of one ad space that Gson writes as one element of the "ads" array in the
 * config body; the field names, underscores included, become the JSON keys.
 */
package com.calrono.www.adstrategy.platforms;

/**
 * One ad space asked of the server in a config request.
 */
public class AdRequestInfo {
    private String id;
    private String type;
    private long updated_at;
    private boolean not_request_bidding;
    /**
     * Written as a nested object under "bid"; when it is null, Gson's default settings leave it
     * out.
     */
    private AdBidRequestInfo bid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setNot_request_bidding(boolean not_request_bidding) {
        this.not_request_bidding = not_request_bidding;
    }

    public void setBid(AdBidRequestInfo bid) {
        this.bid = bid;
    }
}
