/*
 * Static styling helpers that list-item classes call while building and binding rows. They set
 * backgrounds, line images, text colors, status and tag icons, dividers and menu margins. Badge
 * labels come from string resources through StoreInfo's shared context, read once when the class
 * loads, so that context must exist before first use. setTagIcon matches row tag names against
 * those labels. Colors and color lists also resolve through the same context. Apart from those
 * labels, the helpers keep no state and work only on the views they are handed.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.widgets.MenuBar;

import org.apache.commons.lang.StringUtils;

/**
 * Theme-dependent styling helpers for list rows, headers and menus; every switch reads
 * Constants.themeStyle at call time, so a theme change only shows on views styled afterwards.
 */
public final class ItemViewUtils {

	/**
	 * The nine badge labels are resolved once at class initialization, so tag names are compared
	 * against the text of whatever locale was active then. StoreInfo.getContext() must already
	 * return a context when this class is first touched.
	 */
	private static final String badgeLabel1 = StoreInfo.getContext().getString(R.string.badge_label1);

	private static final String badgeLabel2 = StoreInfo.getContext().getString(R.string.badge_label2);

	private static final String badgeLabel3 = StoreInfo.getContext().getString(R.string.badge_label3);

	private static final String badgeLabel4 = StoreInfo.getContext().getString(R.string.badge_label4);

	private static final String badgeLabel5 = StoreInfo.getContext().getString(R.string.badge_label5);

	private static final String badgeLabel6 = StoreInfo.getContext().getString(R.string.badge_label6);

	private static final String badgeLabel7 = StoreInfo.getContext().getString(R.string.badge_label7);

	private static final String badgeLabel8 = StoreInfo.getContext().getString(R.string.badge_label8);

	private static final String badgeLabel9 = StoreInfo.getContext().getString(R.string.badge_label9);

	private ItemViewUtils() {

	}

	// Text inside [ ] is drawn in the highlight color, the rest in the text color.
	public static CharSequence highlightText(String html, String textColorStr, String highlightColorStr) {
		Spanned htmlText = null;

		// Blank input (null, empty or whitespace only) returns null rather than an empty Spanned.
		if (StringUtils.isBlank(html)) {
			htmlText = null;
		} else {
			int startIndex = StringUtils.indexOf(html, "[");
			int endIndex = StringUtils.indexOf(html, "]");

			// Both bracket kinds only need to occur somewhere, and then every '[' and ']' is
			// replaced. Example: "a[b]c" with colors T and H becomes <font color=T>a</font><font
			// color=H>b</font><font color=T>c</font>.
			if (startIndex != -1 && endIndex != -1) {
				html = "<font  color=\"" + textColorStr + "\">" + html;
				html = StringUtils.replace(html, "[", "</font><font  color=\"" + highlightColorStr + "\">");
				html = StringUtils.replace(html, "]", "</font><font  color=\"" + textColorStr + "\">");
				html = html + "</font>";

				htmlText = Html.fromHtml(html);

			} else {
				// Without a bracket pair, the whole text is wrapped in one font tag of the text
				// color.
				html = "<font color=\"" + textColorStr + "\">" + html + "</font>";
				htmlText = Html.fromHtml(html);
			}

		}
		return htmlText;
	}

	public static void applyRowBackground(View view, int index) {
		if (view == null) {
			return;
		}

		// Only theme 2 alternates backgrounds; other themes leave the view's existing background
		// alone.
		switch (Constants.themeStyle) {
			case 2:
				// Odd positions get the first drawable and even ones the second. For example,
				// index 3 gives 3 & 1 == 1, so it gets the first.
				if ((index & 1) == 1) {
					view.setBackgroundResource(R.drawable.content_bg_20130901);
				} else {
					view.setBackgroundResource(R.drawable.content_bg_20130902);
				}
				break;
			default:

				break;
		}
	}

	public static void applyRowImage(ImageView view, int index) {
		if (view == null) {
			return;
		}

		// Same odd/even split as applyRowBackground, but it sets the ImageView's image resource,
		// so in theme 2 the passed view shows one of the two line drawables.
		switch (Constants.themeStyle) {
			case 2:
				if ((index & 1) == 1) {
					view.setImageResource(R.drawable.list_line_20130816);
				} else {
					view.setImageResource(R.drawable.list_line_20130815);
				}
				break;
			default:

				break;
		}
	}

	/**
	 * Returns the holder it was given so calls can be chained. A holder that is not an
	 * AppViewHolder, or that has no thumb view, passes through unchanged.
	 */
	public static AbsViewHolder setStatusIcon(AbsViewHolder baseViewHolder, int statusMask) {
		if (!(baseViewHolder instanceof AppViewHolder)) {
			return baseViewHolder;
		}

		final AppViewHolder appViewHolder = (AppViewHolder) baseViewHolder;
		if (appViewHolder.thumbView == null) {
			return baseViewHolder;
		}

		// A negative mask hides the thumb. The values 0, 1 and 2 each pick a fixed icon, and any
		// other value also hides it, so 5 ends up GONE.
		if (statusMask < 0) {
			appViewHolder.thumbView.setVisibility(View.GONE);
		} else {
			appViewHolder.thumbView.setVisibility(View.VISIBLE);

			switch (statusMask) {
				case 0:
					appViewHolder.thumbView.setImageResource(R.drawable.node_icon_20121222);
					break;
				case 1:
					appViewHolder.thumbView.setImageResource(R.drawable.node_icon_20130328);
					break;
				case 2:
					appViewHolder.thumbView.setImageResource(R.drawable.node_icon_20121211);
					break;
				default:
					appViewHolder.thumbView.setVisibility(View.GONE);
					break;
			}
		}

		return baseViewHolder;
	}

	public static AbsViewHolder setTagIcon(AbsViewHolder baseViewHolder, String tagName) {
		if (!(baseViewHolder instanceof AppViewHolder)) {
			return baseViewHolder;
		}

		final AppViewHolder appViewHolder = (AppViewHolder) baseViewHolder;
		if (appViewHolder.tagIconView == null) {
			return baseViewHolder;
		}

		// A blank tag collapses the view with GONE. A non-blank tag matching none of the labels
		// uses INVISIBLE, which keeps its space in the row.
		if (StringUtils.isBlank(tagName)) {
			appViewHolder.tagIconView.setVisibility(View.GONE);
		} else {
			appViewHolder.tagIconView.setVisibility(View.VISIBLE);
			// Matching is exact and case-sensitive against the preloaded label strings, and the
			// first match wins.
			if (tagName.equals(badgeLabel1)) {
				appViewHolder.tagIconView.setImageResource(R.drawable.icon_first);
			} else if (tagName.equals(badgeLabel2)) {
				appViewHolder.tagIconView.setImageResource(R.drawable.icon_free);
			} else if (tagName.equals(badgeLabel3)) {
				appViewHolder.tagIconView.setImageResource(R.drawable.icon_only);
			} else if (tagName.equals(badgeLabel4)) {
				appViewHolder.tagIconView.setImageResource(R.drawable.icon_hot);
			} else if (tagName.equals(badgeLabel5)) {
				appViewHolder.tagIconView.setImageResource(R.drawable.icon_recommend);
			} else if (tagName.equals(badgeLabel6)) {
				appViewHolder.tagIconView.setImageResource(R.drawable.icon_new);
			} else if (tagName.equals(badgeLabel7)) {
				appViewHolder.tagIconView.setImageResource(R.drawable.icon_partner);
			} else if (tagName.equals(badgeLabel8)) {
				appViewHolder.tagIconView.setImageResource(R.drawable.icon_testing);
			} else if (tagName.equals(badgeLabel9)) {
				appViewHolder.tagIconView.setImageResource(R.drawable.icon_special);
			} else {
				appViewHolder.tagIconView.setVisibility(View.INVISIBLE);
			}
		}

		return baseViewHolder;
	}

	/**
	 * Resolves against the resources of the shared StoreInfo context rather than any view's own
	 * context.
	 */
	public static int getColor(int resId) {
		return StoreInfo.getContext().getResources().getColor(resId);
	}

	/**
	 * Any failure while reading or parsing the XML is caught, and null is returned in that case.
	 */
	public static ColorStateList loadColorStateList(int resId) {
		ColorStateList list = null;
		try {
			XmlResourceParser parser = StoreInfo.getContext().getResources().getXml(resId);
			list = ColorStateList.createFromXml(StoreInfo.getContext().getResources(), parser);
		} catch (Exception e) {

		}

		return list;
	}

	public static void setHeadViewColor(TextView headTextView) {
		// Themes 2 and 3 use one fixed header color. Theme 4 uses a selector list, so the color
		// follows the view's state. Other themes keep the layout's color.
		switch (Constants.themeStyle) {
			case 2:
			case 3:
				int headcolor = ItemViewUtils.getColor(R.color.head_text_color);
				headTextView.setTextColor(headcolor);
				break;
			case 4:
				ColorStateList headcolors = ItemViewUtils.loadColorStateList(R.color.head_text_color_selector);
				headTextView.setTextColor(headcolors);
			default:
				break;
		}
	}

	public static View createHeadView(Context context, String text) {
		// Inflating with a null parent means the root's layout_ attributes are not applied until
		// the caller adds the view with its own params.
		View headItemView = LayoutInflater.from(context).inflate(R.layout.head_view, null);
		TextView headTextView = (TextView) headItemView.findViewById(R.id.head_text);
		// Clears any compound drawables the layout declares, so the header shows text only.
		headTextView.setCompoundDrawables(null, null, null, null);
		headTextView.setText(text);
		setHeadViewColor(headTextView);
		return headItemView;
	}

	private static void setHeadBackground(View[] childViews) {
		int len = childViews.length;
		if (len == 2) {
			childViews[0].setBackgroundResource(R.drawable.head_bg_top_20131016);
			childViews[1].setBackgroundResource(R.drawable.head_bg_bottom_20131016);
		} else if (len > 2) {
			for (int i = 0; i < len; i++) {
				if (i == 0) {
					childViews[i].setBackgroundResource(R.drawable.head_bg_top_20131016);
				} else if (i == (len - 1)) {
					childViews[i].setBackgroundResource(R.drawable.head_bg_bottom_20131016);
				} else {
					childViews[i].setBackgroundResource(R.drawable.head_bg_center_20131016);
				}
			}
		}
	}

	public static void setMenuBackground(View[] childViews) {
		switch (Constants.themeStyle) {
			case 2:
			case 3:
				// Only themes 2 and 3 style menu groups. Two views get the top and bottom pieces.
				// More than two get top, then center for each inner view, then bottom, so four
				// views give top, center, center, bottom. Zero or one view is left unchanged.
				int len = childViews.length;
				if (len == 2) {
					childViews[0].setBackgroundResource(R.drawable.head_bg_top_20131016);
					childViews[1].setBackgroundResource(R.drawable.head_bg_bottom_20131016);
				} else if (len > 2) {

					for (int i = 0; i < len; i++) {
						if (i == 0) {
							childViews[i].setBackgroundResource(R.drawable.head_bg_top_20131016);
						} else if (i == (len - 1)) {
							childViews[i].setBackgroundResource(R.drawable.head_bg_bottom_20131016);
						} else {
							childViews[i].setBackgroundResource(R.drawable.head_bg_center_20131016);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	public static void setMenuBarStyle(MenuBar menuBar) {
		switch (Constants.themeStyle) {
			case 2:
			case 3:
				// The bar must already have layout params of type MarginLayoutParams, or this cast
				// fails. Margins of 12dp on the sides and 8dp on top and bottom are converted to
				// pixels and written into that existing params object.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) menuBar.getLayoutParams();
				params.leftMargin = params.rightMargin = PixValue.dip.toPixels(12.0F);
				params.topMargin = params.bottomMargin = PixValue.dip.toPixels(8.0F);
				break;
			default:
				break;
		}
	}

	public static void setDivider(ListView listView) {
		if (listView == null) {
			return;
		}

		// Theme 2 draws no divider between rows; every other theme uses the list_line drawable
		// with a 1dp height.
		switch (Constants.themeStyle) {
			case 2:
				listView.setDividerHeight(0);
				listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
				break;
			default:
				listView.setDividerHeight(PixValue.dip.toPixels(1.0F));
				listView.setDivider(listView.getResources().getDrawable(R.drawable.list_line));
				break;
		}
	}

	/**
	 * A null array and null entries are skipped. Each remaining view gets the key color for the
	 * current theme, with a shared default for themes other than 2 and 3.
	 */
	public static void setNameTextViewStyle(TextView... tvNames) {
		if (tvNames == null) {
			return;
		}

		for (int i = 0; i < tvNames.length; i++) {
			if (tvNames[i] == null) {
				continue;
			}
			switch (Constants.themeStyle) {
				case 2:
					tvNames[i].setTextColor(getColor(R.color.text_key_color02));
					break;
				case 3:
					tvNames[i].setTextColor(getColor(R.color.text_key_color03));
					break;
				default:
					tvNames[i].setTextColor(getColor(R.color.text_key_color));
					break;
			}
		}
	}

	public static void setTopbarTitleTextViewStyle(TextView... tvNames) {
		if (tvNames == null) {
			return;
		}

		for (int i = 0; i < tvNames.length; i++) {
			if (tvNames[i] == null) {
				continue;
			}
			// Themes 2 and 3 leave the title color as the layout set it.
			switch (Constants.themeStyle) {
				case 2:
					break;
				case 3:
					break;
				default:
					tvNames[i].setTextColor(getColor(R.color.topbar_title_text_color));
					break;
			}
		}
	}

	public static void setSizeTextViewStyle(TextView... tvNames) {
		// There is no default color here: outside themes 2 and 3, the text color is left
		// untouched.
		if (tvNames == null || tvNames.length == 0) {
			return;
		}

		for (TextView textView : tvNames) {
			if (textView == null) {
				continue;
			}
			switch (Constants.themeStyle) {
				case 2:
					textView.setTextColor(getColor(R.color.text_size_color02));
					break;
				case 3:
					textView.setTextColor(getColor(R.color.text_size_color03));
					break;
				default:
					break;
			}
		}
	}

	public static void setbackground(View parentView) {
		// Only theme 3 paints the parent black, and the view must be non-null.
		switch (Constants.themeStyle) {
			case 3:
				parentView.setBackgroundColor(Color.BLACK);
				break;
			default:
				break;
		}
	}

}
