package free.mobilerecharge.com.model;

import java.io.Serializable;

/**
 * One campaign (offer) record; the wallet's referral rows use it too. viewType starts at 0 and
 * successful at false until they are set.
 */
public class RechargeTransaction extends StatusResponse implements ResponsePayload, Serializable{
    private String id, campName, packageName, imageUrl,
            campTypeDisplay, shortDescription, payout, campType, campDescription,
            shareText, installStatus, date, redirectLink,instructions;
    private String featureOffer;

    private int viewType = 0;
    private boolean successful;

    /**
     * Leaves every string null. Only campName, payout, campTypeDisplay, date, shareText and
     * installStatus have setters, besides the view type and the success flag. Id, imageUrl,
     * packageName and the rest stay null on this path.
     */
    public RechargeTransaction(){

    }

    /**
     * Only some of the arguments are stored; campCost, timeDuration, appSize and rating are
     * ignored here.
     */
    public RechargeTransaction(String id, String campName, String packageName, String imageUrl, String campCost,
                               String shortDescription, String payout, String campType,String campDescription, String timeDuration,
                               String appSize, String redirectLink, String rating, String instructions,
                               String featureOffer) {
        this.id = id;
        this.campName = campName;
        this.packageName = packageName;
        this.imageUrl = imageUrl;
        this.shortDescription = shortDescription;
        this.payout = payout;
        this.campType = campType;
        this.campDescription = campDescription;
        this.redirectLink = redirectLink;
        this.instructions = instructions;
        this.featureOffer=featureOffer;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setCampName(String campName) {
        this.campName = campName;
    }

    public String getId() {
        return id;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    public void setCampTypeDisplay(String campTypeDisplay) {
        this.campTypeDisplay = campTypeDisplay;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCampName() {
        return campName;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getPayout() {
        return payout;
    }

    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCampType() {
        return campType;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public String getCampTypeDisplay() {
        return campTypeDisplay;
    }

    public String getDate() {
        return date;
    }

    public String getFeatureOffer() {
        return featureOffer;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getInstallStatus() {
        return installStatus;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getCampDescription() {
        return campDescription;
    }
}
