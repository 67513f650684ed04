/*
 * Maps fixed UI text keys to Chinese strings that are held in the enum itself, so lookup needs no
 * Android resources.
 */
package com.zentero.qcoinpay.common;

/**
 * 页面文字
 */
public final class CommonStrings {
    private CommonStrings() {
    }

    /**
     * Each constant carries its display text, and the constant names serve as the lookup keys.
     */
    public enum ResourceKey {
        bind_mobile("绑定手机"),
        validate_phone_number("验证手机号"),
        illegal_input_repeat("密码不能是相同的数字"),
        illegal_input_loopup("密码不能是连续递增的数字"),
        illegal_input_loopdown("密码不能是连续递减的数字"),
        illegal_input_other("密码输入不合法"),
        confirm_mobile_pwd("输入支付密码"),
        error_set_pwd_none("请填写完整的信息"),
        set_mobile_pwd("设置支付密码"),
        result_msg_card_title("充值卡已提交"),
        result_msg_content("充值卡需要处理，请稍后查看结果"),
        result_msg_title("支付已提交"),
        result_msg_order("订单号：");

        private final String text;

        ResourceKey(String text) {
            this.text = text;
        }
    }

    /**
     * Returns the key's text directly; a null key throws NullPointerException.
     */
    public static String getString(ResourceKey key) {
        return key.text;
    }
}
