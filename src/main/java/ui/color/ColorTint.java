/*
 * Tints one configured key color toward a theme tint color, more strongly as a distance grows,
 * when a stored flag enables it. Colors are matched and blended at full opacity and the input's
 * alpha is restored afterwards; other colors, or any color while disabled, pass through unchanged.
 */
package ui.color;

import android.content.Context;
import android.graphics.Color;

import app.prefs.FlagStore;
import androidx.core.graphics.ColorUtils;
import res.ResKeys;
import theme.ThemeColors;

/**
 * 单要素色相调制：当目标色等于预设 keyColor（忽略不透明度）时，按距离映射 0~1 的调制强度，与 {@link #tintColor} 混合生成新色。
 */
public class ColorTint {

	private final int keyColor;
	private final int tintColor;
	private final float density;
	private final boolean enabled;

	public ColorTint(Context context) {
		enabled = FlagStore.getBoolean(context, ResKeys.tintEnabled, false);
		tintColor = ThemeColors.getColor(context, ResKeys.tintColor, 0);
		keyColor = ThemeColors.getColor(context, ResKeys.keyColor, 0);
		density = context.getResources().getDisplayMetrics().density;
	}

	private boolean matchesKey(int color) {
		return ColorUtils.setAlphaComponent(color, 255) == keyColor;
	}

	/**
	 * 按距离生成 0~1 的调制强度。
	 * <p>公式：min(1f, (2f + 4.5f*ln(1+distance/density)) / 100f)，为非线性曲线。
	 */
	public float alphaForDistance(float distance) {
		// Zero or negative distance, or a nonpositive density, gives no tint; e.g. distance 2 at
		// density 2 gives 1, ln 2 ≈ 0.693, (2 + 3.12) / 100 ≈ 0.051, and the cap of 1 needs a
		// scaled distance near e^21.8.
		if (distance <= 0.0f || density<=0) {
			return 0f;
		}
		float distancePx = distance / density;
		float value = (2f + 4.5f * (float) Math.log1p(distancePx)) / 100f;
		return Math.min(value, 1f);
	}

	public int applyTint(int color, float distance) {
		float v = alphaForDistance(distance);
		int alpha = Color.alpha(color);
		int target = ColorUtils.setAlphaComponent(color, 255);
		int mixed = ThemeColors.blend(target, tintColor, v);
		return ColorUtils.setAlphaComponent(mixed, alpha);
	}

	public int tintIfKeyed(int color, float distance) {
		if (!enabled || !matchesKey(color)) {
			return color;
		}
		return applyTint(color, distance);
	}

	/** 对预设要素色按当前距离做调制取色。 */
	public int tintKeyColor(float distance) {
		return tintIfKeyed(keyColor, distance);
	}

	/** 调制功能是否启用。 */
	public boolean isEnabled() {
		return enabled;
	}

}
