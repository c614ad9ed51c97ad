package com.belladex.kikuubo.data;

public class PromoCodeData {
    public String promoCode;
    public String codeDetail;
    public String imgCouponPath;
    public int couponId;

    public PromoCodeData() {

    }

    public PromoCodeData(String promocode, String codeDetails) {
        promoCode = promocode;
        codeDetail = codeDetails;
    }

    public String getImgCouponPath() {
        return imgCouponPath;
    }

    public void setImgCouponPath(String imgCouponPath) {
        this.imgCouponPath = imgCouponPath;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getCodeDetail() {
        return codeDetail;
    }

    public void setCodeDetail(String codeDetail) {
        this.codeDetail = codeDetail;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }
}
