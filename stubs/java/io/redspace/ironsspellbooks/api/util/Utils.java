// Stand-in for ISS's Utils: number and time text, colour packing and server-side cast cancelling.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.math.BigDecimal;
import java.math.RoundingMode;
import net.minecraft.server.level.ServerPlayer;
import org.joml.Vector3f;

public class Utils {
    public static String stringTruncation(double value, int decimalPlaces) {
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(decimalPlaces, RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.scale() <= 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
    }

    public static String timeFromTicks(float ticks, int decimalPlaces) {
        float seconds = ticks / 20f;
        if (seconds < 60) return stringTruncation(seconds, decimalPlaces) + "s";
        int minutes = (int) (seconds / 60);
        return minutes + "m " + stringTruncation(seconds - minutes * 60, decimalPlaces) + "s";
    }

    public static int packRGB(Vector3f color) {
        int r = Math.round(color.x() * 255f), g = Math.round(color.y() * 255f), b = Math.round(color.z() * 255f);
        return (r << 16) | (g << 8) | b;
    }

    public static void serverSideCancelCast(ServerPlayer player) {
        MagicData.getPlayerMagicData(player).resetCastingState();
    }
}
