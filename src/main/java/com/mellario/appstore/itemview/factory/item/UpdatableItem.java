/*
 * Renders a row in the list of updatable apps. createView inflates the row and tags it with an
 * UpdateAppListViewHolder, and createViewHolder reads that tag back. setContent fills the
 * background, icon and name, then calls bindData and attaches the button listener. bindData picks
 * the button label and top drawable from the download state, shows a collapsible description when
 * extraTextFour has text, and fills either a version and size line or a progress line. The button
 * calls performDownloadAction, and a row click opens the detail screen.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.DisplayUtil;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CheckUpdateAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.itemview.holder.UpdateAppListViewHolder;

public class UpdatableItem extends AbsListItem implements View.OnClickListener, AdapterView.OnItemClickListener {

    public UpdatableItem(Context context, AbsContent itemContent) {
        super(context, itemContent);
    }

    @Override
    protected final void performDownloadAction(BaseItemModel itemModel, int vid) {
        DownloadInfo downloadInfo = (DownloadInfo) itemModel;
        switch (downloadInfo.state) {
        // States 6 and 10 are ignored on click. Every other state goes to the parent.
        case 6:
        case 10:
            break;
        default:
            super.performDownloadAction(downloadInfo, vid);
            break;
        }
    }

    @Override
    public final View createView() {

        View view = LayoutInflater.from(context).inflate(R.layout.updatable_app_row, null);
        UpdateAppListViewHolder holder = new UpdateAppListViewHolder();
        // In this holder, titleText shows the version or size line, ratingText the file size or
        // progress, sizeText the app name, and nameText the action button.
        holder.titleText = (TextView) view.findViewById(R.id.filesize_upd);

        holder.ratingText = (TextView) view.findViewById(R.id.app_rank_upd);

        holder.sizeText = (TextView) view.findViewById(R.id.app_title_upd);

        holder.iconView = (ImageView) view.findViewById(R.id.app_logo_upd);
        holder.nameText = (TextView) view.findViewById(R.id.app_updatable_download);
        // The button carries its holder as its tag, so a click handler can reach the row from the
        // button alone.
        holder.nameText.setTag(holder);
        holder.iconView4 = (ImageView) view.findViewById(R.id.arrow);
        holder.buttonLayout = (RelativeLayout) view.findViewById(R.id.update_info_arrow_frame);
        holder.oldVersionText = (TextView) view.findViewById(R.id.old_version);
        holder.newVersionText = (TextView) view.findViewById(R.id.new_version);
        holder.infoLayout = (LinearLayout) view.findViewById(R.id.update_info_frame);
        ItemViewUtils.setNameTextViewStyle(holder.sizeText);
        ItemViewUtils.setSizeTextViewStyle(holder.nameText);
        ItemViewUtils.setSizeTextViewStyle(holder.titleText);

        view.setTag(holder);
        return view;
    }

    @Override
    protected final AbsViewHolder createViewHolder(View view) {
        return (UpdateAppListViewHolder) view.getTag();
    }

    /**
     * This field belongs to the item instance and not to the row. The expand state is therefore
     * shared by every bind that this item performs.
     */
    boolean descriptionExpanded = true;
    private int twoLineLength = 794;

    /**
     * The value this method returns is never used. Its result is written to twoLineLength, twice
     * the screen width minus a 55dp margin. For example, a 720px screen where 55dp converts to
     * 110px gives (720 - 110) * 2 = 1220.
     */
    private int get2LineLength() {

        twoLineLength = (Config.getWidth() - DisplayUtil.dpToPx(context, 55.0F)) * 2;
        VLog.info("ViewItem", "   TWO_LINE_STRING_LENGTH=" + twoLineLength);
        return 0;
    }

    @Override
    public final void bindData(AbsViewHolder viewHolder, BaseItemModel itemModel) {

        DownloadInfo downloadInfo = (DownloadInfo) itemModel;
        final UpdateAppListViewHolder updateHolder = (UpdateAppListViewHolder) viewHolder;

        int res;
        int resId;

        int state = downloadInfo.state;

        // Each state picks one label string and one top drawable for the button. States 1, 5 and 8
        // split on whether any bytes have been downloaded. Unknown states are logged and fall back
        // to the same pair used for a fresh download.
        switch (state) {
        case -1:
            res = R.string.upgrade_all;
            resId = R.drawable.sejia;
            break;
        case 0:
            res = R.string.onekey_update;
            resId = R.drawable.sanjia;
            break;
        case 2:
            res = R.string.go_purchase;
            resId = R.drawable.bjjia;
            break;
        case 3:
            res = R.string.install;
            resId = R.drawable.xjia;
            break;
        case 4:
            res = R.string.wates;
            resId = R.drawable.bfjia;
            break;
        case 10:
            res = R.string.prepare;
            resId = R.drawable.wjljia;
            break;
        case 1:
        case 5:
        case 8:
            if (downloadInfo.position > 0) {
                res = R.string.goon;
                resId = R.drawable.mjljljia;
            }
            else {
                res = R.string.downloading2;
                resId = R.drawable.taijia;
            }
            break;
        default:
            VLog.error("errror!!!");
            res = R.string.downloading2;
            resId = R.drawable.taijia;
            break;
        }

        updateHolder.nameText.setText(res);
        Drawable d = ImageUtils.getDrawable(context, resId);
        updateHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

        if (state == 10) {
            // Index 1 is the top compound drawable set just above. The cast requires the drawable
            // for state 10 to be an AnimationDrawable, and starting it animates the button.
            AnimationDrawable anim = (AnimationDrawable) ((AppViewHolder) viewHolder).nameText.getCompoundDrawables()[1];
            anim.start();
        }

        // A description that is null or only whitespace hides the whole description block.
        if (downloadInfo.extraTextFour != null && !downloadInfo.extraTextFour.trim().equals("")) {
            updateHolder.buttonLayout.setVisibility(View.VISIBLE);
            get2LineLength();
            ItemViewUtils.setNameTextViewStyle(updateHolder.oldVersionText);
            ItemViewUtils.setNameTextViewStyle(updateHolder.newVersionText);
            Rect rect = DisplayUtil.getTextBounds(downloadInfo.extraTextFour, updateHolder.oldVersionText.getPaint());
            // The single-line pixel width of the text is compared against the two-line budget.
            // Only text wider than that is collapsed to two lines and gets the arrow toggle.
            // Shorter text shows in full, with the arrow hidden.
            if (rect != null && rect.width() > twoLineLength) {
                updateHolder.oldVersionText.setText(downloadInfo.extraTextFour);
                updateHolder.oldVersionText.setMaxLines(2);
                updateHolder.iconView4.setVisibility(View.VISIBLE);
                updateHolder.iconView4.setImageResource(R.drawable.worrow_down);

                // toggles between the collapsed two-line text and the full text
                updateHolder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (descriptionExpanded) {
                            descriptionExpanded = false;
                            // The limit of 100 lines acts as the expanded view.
                            updateHolder.oldVersionText.setMaxLines(100);
                            updateHolder.iconView4.setImageResource(R.drawable.worrow_up);
                        }
                        else {
                            descriptionExpanded = true;
                            updateHolder.oldVersionText.setMaxLines(2);
                            updateHolder.iconView4.setImageResource(R.drawable.worrow_down);
                        }
                    }

                });
            }
            else {
                updateHolder.iconView4.setVisibility(View.GONE);
                updateHolder.oldVersionText.setText(downloadInfo.extraTextFour);
            }

        }
        else {
            updateHolder.buttonLayout.setVisibility(View.GONE);
        }

        // States -1, 0 and 2 skip the version line and use the progress branch at the end instead.
        if (state != -1 && state != 2 && state != 0) {
            StringBuilder newVersion = new StringBuilder(downloadInfo.versionName);
            StringBuilder versionInfo = new StringBuilder("");
            // The installed-app list is checked first. The update list is fetched lazily and kept
            // in the field below, so later binds reuse it.
            DownloadInfo oldVersionInfo = InstalledAppList.getInstance().getDownloadInfo(downloadInfo.packageName);
            if (oldVersionInfo == null) {
                if (updateAppList == null) {
                    updateAppList = CheckUpdateAppList.getInstance();
                }
                oldVersionInfo = updateAppList.findByPackage(downloadInfo.packageName);
            }
            if (oldVersionInfo != null) {
                VLog.debug("ViewItem", "updateApplist::oldVersion=" + oldVersionInfo.versionName + ", newVersion="
                        + downloadInfo.versionName);
                versionInfo.append(oldVersionInfo.versionName);

                // Version codes in parentheses are added only when the two version names match, so
                // that the text still shows a difference. For example, name 1.2 with old code 12
                // and new code 13 gives "1.2(12)-1.2(13)", with the new part colored.
                if (downloadInfo.versionName.equals(oldVersionInfo.versionName)) {
                    newVersion.append("(" + downloadInfo.versionCode + ")");
                    versionInfo.append("(" + oldVersionInfo.versionCode + ")");
                }

                versionInfo.append("-").append(AppUtil.wrapWithColor("#2BA3FF", newVersion.toString()));
            }
            else {
                // When no installed or known-updatable copy is found, only the new version name is
                // shown.
                versionInfo = newVersion;
            }
            updateHolder.titleText.setText(AppUtil.fromHtmlText(versionInfo.toString()));
            if (state == 1 || state == 5 || state == 8) {

                StringBuilder fileSize = new StringBuilder(String.valueOf(AppUtil.formatSize(downloadInfo.fileSize)));
                SpannableString ss = new SpannableString(fileSize);
                // Once part of the file is downloaded, the total size is struck through and the
                // downloaded amount is appended in the accent color. If the total formats to 5
                // characters, sp is 5: the strike covers characters 0 to 5, and the color starts
                // at 6, after the space.
                if (downloadInfo.position > 0) {
                    int sp = fileSize.length();

                    fileSize.append(" ").append(AppUtil.formatSize(downloadInfo.position));
                    ss = new SpannableString(fileSize);
                    ss.setSpan(new StrikethroughSpan(), 0, sp, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(new ForegroundColorSpan(0xff2ba3ff), sp + 1, fileSize.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                VLog.debug("ViewItem", "updateApplist::fileSize=" + fileSize);
                updateHolder.ratingText.setText(ss);
                updateHolder.ratingText.setVisibility(View.VISIBLE);
            }
            else {

                // INVISIBLE keeps the view's space in the layout, so the row height stays the same
                // across states.
                updateHolder.ratingText.setVisibility(View.INVISIBLE);
            }

        }
        else {

            updateHolder.titleText.setText(AppUtil.formatSize(downloadInfo.progress) + "/" + AppUtil.formatSize(downloadInfo.fileSize));

            updateHolder.ratingText.setText(AppUtil.getProgressText(downloadInfo));
        }

    }

    /**
     * This holds the lazily fetched update list used as the fallback lookup in bindData.
     */
    private CheckUpdateAppList updateAppList;

    @Override
    protected void setContent(BaseItemModel itemModel) {
        DownloadInfo downloadInfo = (DownloadInfo) itemModel;
        UpdateAppListViewHolder viewHolder = (UpdateAppListViewHolder) getViewHolder();

        // The row background and icon frame are chosen by list position.
        ItemViewUtils.applyRowBackground(getView(), getPosition());
        ItemViewUtils.applyRowImage(viewHolder.iconView, getPosition());

        viewHolder.itemModel = downloadInfo;
        viewHolder.index = downloadInfo.appId;
        viewHolder.type = downloadInfo.versionCode;
        DownloadInfo downloadInfo2 = (DownloadInfo) itemModel;
        ((UpdateAppListViewHolder) viewHolder).sizeText.setText(AppUtil.stripBraces(downloadInfo2.appName));
        bindData(viewHolder, downloadInfo2);

        setBackgroundImage(viewHolder, itemModel, getPosition());

        viewHolder.nameText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UpdateAppListViewHolder viewHolder = (UpdateAppListViewHolder) getViewHolder();
        if (viewHolder != null) {
            // The holder is the one currently bound to this item, and its model decides which
            // download action runs.
            performDownloadAction(viewHolder.itemModel, viewHolder.position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The holder comes from the clicked row's tag. A row without a holder or a model does
        // nothing.
        UpdateAppListViewHolder viewHolder = (UpdateAppListViewHolder) view.getTag();
        if (viewHolder != null) {
            DownloadInfo item = (DownloadInfo) viewHolder.itemModel;
            if (item != null) {
                item.getCondition().setPath(((BaseActivity) context).getBasePath(), Integer.toString(viewHolder.position),
                        item.appName);
                ((BaseActivity) context).openDetail(item);
            }
        }

    }
}
