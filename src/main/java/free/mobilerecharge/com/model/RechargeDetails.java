/*
 * Holds app-wide settings, all kept as text, including values that read as flags, counts, amounts
 * or URLs, so callers compare or parse them themselves. The setter-filled group can be changed at
 * any time, while the constructor-filled group has no setters and so is fixed once the object
 * exists. No getter converts, trims or defaults anything; each returns the stored reference as is.
 */
package free.mobilerecharge.com.model;

import java.io.Serializable;

/**
 * The server's settings block ("logic"). Two field groups differ in how they are filled: the
 * first only through setters, the second only through the constructor.
 */
public class RechargeDetails extends StatusResponse implements ResponsePayload, Serializable {
    /**
     * Each of these stays null until its own setter runs, so a getter called before that returns
     * null. A setter may also put null back.
     */
    private String adCount, adDisable, alertMessage, transferNew, planUrls, protocol,
            showPlanPage, note, shareUrl, playPackage, isBack, gameZopUrl,
            disclaimerRecharge, disclaimerPaytm, isRandom, isMintegrat, isSuperReward, adFlag,
            applyPlaystore, paytmTransferCharge, isLeaderboard;
    /**
     * Written only in the constructor. A null argument stays null, because nothing later can
     * replace it.
     */
    private String forceUpdate, minRechargeBalance, operatorNames, operatorCodes, circleNames,
            amountEnabledFlags, inviteCount, appVersion, checkedString, rechargeEnabled, paytmStatus,
            mobileRechargeStatus;

    /**
     * Only some of the arguments are stored here.
     */
    public RechargeDetails(String forceUpdate,  String minRechargeBalance,   String operatorNames,
                           String operatorCodes, String circleNames, String referrerLink,
                             String inviteCount, String maxReferral,
                           String rechargeDisableLimit, String appVersion,
                             String checkedString, String   startupFreeAmount, String rechargeEnabled,
                           String paytmStatus, String mobileRechargeStatus,String amountEnabledFlags){
        // The referrerLink, maxReferral, rechargeDisableLimit and startupFreeAmount arguments are
        // dropped.
        this.forceUpdate = forceUpdate;

        // The arguments are all Strings, so swapping two of them at a call site still compiles and
        // stores each value under the wrong getter. Note that amountEnabledFlags is the last
        // argument even though it is stored next to circleNames.
        this.minRechargeBalance = minRechargeBalance;
        this.operatorNames = operatorNames;
        this.operatorCodes = operatorCodes;
        this.circleNames = circleNames;

        this.amountEnabledFlags = amountEnabledFlags;
        this.inviteCount = inviteCount;
        this.appVersion = appVersion;
        this.checkedString = checkedString;
        this.rechargeEnabled = rechargeEnabled;

        this.paytmStatus = paytmStatus;
        this.mobileRechargeStatus = mobileRechargeStatus;

    }

    /**
     * Returns the operator codes as one string, exactly as passed to the constructor. Any
     * splitting into separate codes is left to the caller.
     */
    public String getOperatorCodes() {
        return operatorCodes;
    }

    public String getAmountEnabledFlags() {
        return amountEnabledFlags;
    }

    public String getOperatorNames() {
        return operatorNames;
    }

    /**
     * Returns the raw text. Nothing here turns it into a boolean, so a null or unexpected value
     * reaches the caller unchanged.
     */
    public String getRechargeEnabled() {
        return rechargeEnabled;
    }

    public String getInviteCount() {
        return inviteCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIsSuperReward() {
        return isSuperReward;
    }

    public String getAdCount() {
        return adCount;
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

    public String getPlayPackage() {
        return playPackage;
    }

    /**
     * The setters overwrite the field without any check. Calling one with null clears the value
     * that the matching getter returns.
     */
    public void setApplyPlaystore(String applyPlaystore) {
        this.applyPlaystore = applyPlaystore;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCheckedString() {
        return checkedString;
    }

    public void setDisclaimerRecharge(String disclaimerRecharge) {
        this.disclaimerRecharge = disclaimerRecharge;
    }

    public String getNote() {
        return note;
    }

    public String getDisclaimerPaytm() {
        return disclaimerPaytm;
    }

    public void setGameZopUrl(String gameZopUrl) {
        this.gameZopUrl = gameZopUrl;
    }

    public void setIsLeaderboard(String isLeaderboard) {
        this.isLeaderboard = isLeaderboard;
    }

    public String getIsMintegrat() {
        return isMintegrat;
    }

    public String getGameZopUrl() {
        return gameZopUrl;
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

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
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

    public String getPaytmStatus() {
        return paytmStatus;
    }

    public String getShowPlanPage() {
        return showPlanPage;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAdDisable(String adDisable) {
        this.adDisable = adDisable;
    }

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    public void setPlayPackage(String playPackage) {
        this.playPackage = playPackage;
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

    public String getCircleNames() {
        return circleNames;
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

    public void setPaytmTransferCharge(String paytmTransferCharge) {
        this.paytmTransferCharge = paytmTransferCharge;
    }

    public void setPlanUrls(String planUrls) {
        this.planUrls = planUrls;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getPaytmTransferCharge() {
        return paytmTransferCharge;
    }

    public String getPlanUrls() {
        return planUrls;
    }

    public void setShowPlanPage(String showPlanPage) {
        this.showPlanPage = showPlanPage;
    }

    /**
     * This is a string, not a number. A caller that needs the amount must parse it and handle a
     * null or non-numeric value itself.
     */
    public String getMinRechargeBalance() {
        return minRechargeBalance;
    }

    public String getMobileRechargeStatus() {
        return mobileRechargeStatus;
    }

    public void setIsSuperReward(String isSuperReward) {
        this.isSuperReward = isSuperReward;
    }

    public void setAdCount(String adCount) {
        this.adCount = adCount;
    }

    public void setTransferNew(String transferNew) {
        this.transferNew = transferNew;
    }

    /**
     * Accepts a value but stores it nowhere, so no getter can ever return it.
     */
    public void setReserved(String reserved) {

    }
}
