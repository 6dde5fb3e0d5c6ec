package ma.before.checkout.domain;

/**
 * Holds one shop's figures: a shop name and five float values, exposed through uppercase accessors
 * such as getCAN and getMMN_1.
 */
public class ChffAffItem {
    private String magasin;
    private float can;
    private float can_1;
    private float vca;
    private float mmn;
    private float mmn_1;

    /**
     * All five figures start at 0.0f and the name at null.
     */
    public ChffAffItem() {
    }

    /**
     * Each uppercase argument is stored in the lowercase field of the same letters, with CAN_1
     * going into can_1 and MMN_1 into mmn_1; nothing is checked or derived.
     */
    public ChffAffItem(String magasin, float CAN, float CAN_1, float VCA, float MMN, float MMN_1) {
        this.magasin = magasin;
        this.can = CAN;
        this.can_1 = CAN_1;
        this.vca = VCA;
        this.mmn = MMN;
        this.mmn_1 = MMN_1;
    }

    public String getMagasin() {
        return magasin;
    }

    public void setMagasin(String magasin) {
        this.magasin = magasin;
    }

    public float getCAN() {
        return can;
    }

    public void setCAN(float CAN) {
        this.can = CAN;
    }

    public float getCAN_1() {
        return can_1;
    }

    public void setCAN_1(float CAN_1) {
        this.can_1 = CAN_1;
    }

    public float getVCA(){
        return vca;
    }

    public void setVCA(float VCA) {
        this.vca = VCA;
    }

    public float getMMN() {
        return mmn;
    }

    public void setMMN(float MMN) {
        this.mmn = MMN;
    }

    public float getMMN_1() {
        return mmn_1;
    }

    public void setMMN_1(float MMN_1) {
        this.mmn_1 = MMN_1;
    }
}
