package free.mobilerecharge.com.model;

import java.io.Serializable;

/**
 * The server's settings block ("logic"), named by its keys. Two field groups differ in how they are
 * filled: the first only through setters, the second only through the constructor.
 */
public class RechargeDetails extends StatusResponse implements ResponsePayload, Serializable {
    /**
     * The constructor leaves all of these null. Each has a setter and is filled only through it.
     */
    private String totalAdCount, adDisable, maintenance, transferNew, planLink, protocol,
            isPlanEnable, descNote, shareUrl, appPackageNew, isBack, gamezopEnable,
            disclaimerRecharge, disclaimerPaytm, isRandom, isMintegrat, isSuperReward, adFlag,
            applyPlaystore, paytmCharge, isLeaderboard;
    /**
     * Set only by the constructor and never changed afterwards, since none of these has a setter.
     */
    private String forceUpdate, minRecharge, providerName, providerCode, circlesInfo,
            providerIsManual, referrerAmount, appVersion, checkIn, rechargeEnable, paytmEnable,
            mobileRechargeShow;

    /**
     * Only some of the arguments are stored here.
     */
    public RechargeDetails(String forceUpdate,  String minRecharge,   String providerName,
                           String providerCode, String circlesInfo, String referrerLink,
                             String referrerAmount, String maxReferral,
                           String rechargeDisableLimit, String appVersion,
                             String checkIn, String   startupFreeAmount, String rechargeEnable,
                           String paytmEnable, String mobileRechargeShow,String providerIsManual){
        // The referrerLink, maxReferral, rechargeDisableLimit and startupFreeAmount arguments are
        // dropped.
        this.forceUpdate = forceUpdate;

        this.minRecharge = minRecharge;
        this.providerName = providerName;
        this.providerCode = providerCode;
        this.circlesInfo = circlesInfo;

        this.providerIsManual = providerIsManual;
        this.referrerAmount = referrerAmount;
        this.appVersion = appVersion;
        this.checkIn = checkIn;
        this.rechargeEnable = rechargeEnable;

        this.paytmEnable = paytmEnable;
        this.mobileRechargeShow = mobileRechargeShow;

    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getProviderIsManual() {
        return providerIsManual;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getRechargeEnable() {
        return rechargeEnable;
    }

    public String getReferrerAmount() {
        return referrerAmount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIsSuperReward() {
        return isSuperReward;
    }

    public String getTotalAdCount() {
        return totalAdCount;
    }

    public String getTransferNew() {
        return transferNew;
    }

    public String getAdDisable() {
        return adDisable;
    }

    public String getAdFlag() {
        return adFlag;
    }

    public String getAppPackageNew() {
        return appPackageNew;
    }

    public void setApplyPlaystore(String applyPlaystore) {
        this.applyPlaystore = applyPlaystore;
    }

    public void setDescNote(String descNote) {
        this.descNote = descNote;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setDisclaimerRecharge(String disclaimerRecharge) {
        this.disclaimerRecharge = disclaimerRecharge;
    }

    public String getDescNote() {
        return descNote;
    }

    public String getDisclaimerPaytm() {
        return disclaimerPaytm;
    }

    public void setGamezopEnable(String gamezopEnable) {
        this.gamezopEnable = gamezopEnable;
    }

    public void setIsLeaderboard(String isLeaderboard) {
        this.isLeaderboard = isLeaderboard;
    }

    public String getIsMintegrat() {
        return isMintegrat;
    }

    public String getGamezopEnable() {
        return gamezopEnable;
    }

    public String getIsLeaderboard() {
        return isLeaderboard;
    }

    public void setIsRandom(String isRandom) {
        this.isRandom = isRandom;
    }

    public void setIsBack(String isBack) {
        this.isBack = isBack;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setMaintenance(String maintenance) {
        this.maintenance = maintenance;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsRandom() {
        return isRandom;
    }

    public String getIsBack() {
        return isBack;
    }

    public String getPaytmEnable() {
        return paytmEnable;
    }

    public String getIsPlanEnable() {
        return isPlanEnable;
    }

    public String getMaintenance() {
        return maintenance;
    }

    public void setAdDisable(String adDisable) {
        this.adDisable = adDisable;
    }

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    public void setAppPackageNew(String appPackageNew) {
        this.appPackageNew = appPackageNew;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getApplyPlaystore() {
        return applyPlaystore;
    }

    public void setDisclaimerPaytm(String disclaimerPaytm) {
        this.disclaimerPaytm = disclaimerPaytm;
    }

    public String getCirclesInfo() {
        return circlesInfo;
    }

    public void setIsMintegrat(String isMintegrat) {
        this.isMintegrat = isMintegrat;
    }

    public String getDisclaimerRecharge() {
        return disclaimerRecharge;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setPaytmCharge(String paytmCharge) {
        this.paytmCharge = paytmCharge;
    }

    public void setPlanLink(String planLink) {
        this.planLink = planLink;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getPaytmCharge() {
        return paytmCharge;
    }

    public String getPlanLink() {
        return planLink;
    }

    public void setIsPlanEnable(String isPlanEnable) {
        this.isPlanEnable = isPlanEnable;
    }

    public String getMinRecharge() {
        return minRecharge;
    }

    public String getMobileRechargeShow() {
        return mobileRechargeShow;
    }

    public void setIsSuperReward(String isSuperReward) {
        this.isSuperReward = isSuperReward;
    }

    public void setTotalAdCount(String totalAdCount) {
        this.totalAdCount = totalAdCount;
    }

    public void setTransferNew(String transferNew) {
        this.transferNew = transferNew;
    }

    public void setReserved(String reserved) {

    }
}
