/*
 * Does double arithmetic through BigDecimal built from each operand's Double.toString text, then
 * converts back to double. For example, 0.1 + 0.2 yields 0.3 rather than 0.30000000000000004.
 */
package com.fenvolin.operate.utils;

import java.math.BigDecimal;

/**
 * 精确的加减乘除（价格、金额计算用）
 */
public class ArithUtil {

    private static final int DEF_DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * @param scale 保留小数位数（四舍五入）
     */
    public static double div(double v1, double v2, int scale) {
        // A zero divisor makes divide throw ArithmeticException. div(1, 3) uses scale 10 and gives
        // 0.3333333333.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
