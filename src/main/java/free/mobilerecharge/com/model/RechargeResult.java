package free.mobilerecharge.com.model;

import java.io.Serializable;

public class RechargeResult implements ResponsePayload, Serializable {
   private String email, profilePicPath, rechargeAmount, rechargeDate,userName;

    /**
     * Only rechargeAmount, email, profilePicPath, rechargeDate and userName are kept; userId,
     * rechargeNumber and rechargeId are dropped. Note the order: userName is the second argument
     * and rechargeAmount the fifth.
     */
    public RechargeResult(String userId, String userName, String rechargeNumber, String rechargeId, String rechargeAmount, String email, String profilePicPath, String rechargeDate) {
        this.rechargeAmount = rechargeAmount;
        this.email = email;
        this.profilePicPath = profilePicPath;
        this.rechargeDate = rechargeDate;
        this.userName=userName;
    }

    public String getEmail() {
        return email;
    }

    public String getProfilePicPath() {
        return profilePicPath;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getRechargeDate() {
        return rechargeDate;
    }

    public String getUserName() {
        return userName;
    }
}
