/*
 * Builds the help screen's question-and-answer sections as styled text and appends them to a list
 * the caller supplies. The only entry point, addFeedBackSections, first picks two hex color
 * strings from the global theme setting, one for question headings and one for answers. It then
 * checks StoreInfo.isSkyAppStore() to choose between two fixed sets of help text. Each section's
 * HTML is turned into a Spanned via Html.fromHtml and wrapped in a FeedBackBean with a short
 * heading. Nothing is stored between calls; the caller's list is the only state the method
 * changes.
 */
package com.mellario.appstore.activity;

import android.text.Html;
import android.text.Spanned;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.FeedBackBean;

import java.util.List;

/**
 * Holds static helpers only and is package-private, so only classes in the activity package can
 * call it.
 */
final class Helper {

    /**
     * Private so the class is never instantiated; callers use the static method directly.
     */
    private Helper() {
    }

    /**
     * Appends to mSectionLists without clearing it, so calling this twice on the same list adds
     * every section twice. A null list throws NullPointerException at the first add, after the
     * first Spanned has already been built. Sections go in strictly in call order, so the caller's
     * list order matches the numbering in the text.
     */
    public static void addFeedBackSections(List<FeedBackBean> mSectionLists) {
        // The defaults apply to any theme style other than 2 or 3. These strings are pasted
        // straight after "#" in each font tag, so they must stay bare hex digits with no leading
        // "#".
        String sectionTitleColor = "ff000000";
        String contentColor = "2ba3ff";
        // Theme style 2 changes only the answer color, and style 3 changes only the heading color.
        // For example, style 2 gives headings "ff000000" and answers "5977A0".
        switch (Constants.themeStyle) {
        case 2:
            contentColor = "5977A0";
            break;
        case 3:
            sectionTitleColor = "ff8f8f8f";
            break;
        default:
            break;
        } 
        
        // The non-Sky branch builds six sections, and the Sky branch builds seven. The extra Sky
        // section is the column introduction, which pushes the numbering of every later section up
        // by one, so "3.1" here matches "4.1" in the other branch.
        if (!StoreInfo.isSkyAppStore()) {
            // Only in this branch, theme style 3 replaces the heading color set above with a
            // six-digit value. For example, style 3 gives "8f8f8f" here but keeps "ff8f8f8f" in
            // the Sky branch, while answers stay "2ba3ff" in both.
            switch (Constants.themeStyle) {
            case 3:
                sectionTitleColor = "8f8f8f";
                break; 
            default:
                break;
            }
            // Every section uses the same markup pattern: a numbered question in a font tag with
            // the heading color, a line break, then the answer in a font tag with the content
            // color. Questions are separated by two breaks. Keep that pattern when adding entries
            // so colors stay consistent across sections.
            Spanned contactUs = Html.fromHtml("<font color=#" + sectionTitleColor + ">1.1 电话热线</font><br/>" + "		0571-00000000"
	                        + "<br/> 		<font color=#" + contentColor + ">注：点击直接拨打电话。</font>" + "<br/><br/><font color=#" + sectionTitleColor
	                        + ">1.2 遇到帮助中没有的问题应该怎么办？</font><br/> " + "		<font color=#"
	                        + contentColor
	                        + ">您可以通过软件主菜单的“反馈”按钮进入我们的产品交流系统，提交您的疑问和建议届时会有专人回答您的问题。</font>");
	        // The heading text is passed exactly as written, including its leading space, and
	        // becomes the first entry in this branch.
	        mSectionLists.add(new FeedBackBean(" 联系我们", contactUs));

            // The getting-started section opens with a line break, which the other sections in
            // this branch do not. It holds two questions, 2.1 and 2.2.
            Spanned appStore = Html.fromHtml("<br/><font color=#" + sectionTitleColor + ">2.1 应用商店能做什么？</font><br/> " + "		<font color=#"
                    + contentColor + ">应用商店提供的服务涵盖了从应用获取、应用下载、应用升级、应用管理和应用卸载等诸多功能。你还可以在应用商店中评论应用的好坏，分享应用给您的好友。</font>"
                    + "<br/><br/><font color=#" + sectionTitleColor + ">2.2 应用商店是免费的吗？</font><br/> " + "		<font color=#" + contentColor
                    + ">应用商店是一款免费软件。但若在非WIFI情况下，下载过程中会产生数据流量费用，该费用由运营商收取，详情可拨打运营商客服电话咨询（移动10086,联通10010,电信10000）。</font>");
            mSectionLists.add(new FeedBackBean(" 使用入门", appStore));

            // Holds five questions, 3.1 to 3.5, about the store's features. Each pair of questions
            // is joined by the same break-and-font sequence, so removing one question means
            // removing its whole segment.
            Spanned appStoreOptions = Html.fromHtml("<font color=#" + sectionTitleColor + ">3.1 “预约下载”是什么？</font><br/>" + "		<font color=#"
                    + contentColor
                    + ">“预约下载”是应用商店的新功能，如果在非WIFI情况下，您可以先把他们设置预约下载，预约下载的应用将会进入您的下载列表，但不进行下载，不耗费流量。在WIFI环境下，自动开始下载，节省您不少的流量。</font>"
                    + "<br/><br/><font color=#" + sectionTitleColor + ">3.2 “评论”是什么？</font><br/>" + "		 <font color=#" + contentColor
                    + ">在应用的介绍页面，可以看到其他用户对这款应用的打分和评价，在您下载安装过该应用后，您也可以发表自己对这款软件的看法。同时，语音评论增加了您的评论形式。</font>"
                    + "<br/><br/><font color=#" + sectionTitleColor + ">3.3 “分享”是什么?</font><br/>" + "		 <font color=#" + contentColor
                    + ">“分享”功能可以通过短信、邮件和手机上的内容分享应用等各种形式把一款软件的信息分享给好友。您可以在应用的详情页找到“分享”按钮，也可以在管理界面对列表进行长按，找到分享按钮，将已经体验过的应用分享给您的好友。</font>"
                    + "<br/><br/><font color=#" + sectionTitleColor + ">3.4 “相关推荐”是什么？</font><br/>" + "		 <font color=#" + contentColor
                    + ">相关推荐根据您当前查看的内容通过智能算法而给出的应用推荐，为您提供更多相关应用进行选择。</font>" + "<br/><br/><font color=#"
                    + sectionTitleColor + ">3.5 如何对应用进行打分和评论？</font><br/>" + "		 <font color=#" + contentColor
                    + ">您可以对您已经下载并安装的应用进行打分和评论，星级越高表示您越喜欢该应用。评论内容可选择两种形式：文字评论和语音评论。</font>");
            mSectionLists.add(new FeedBackBean(" 应用操作", appStoreOptions));

            // The HTML begins with a space before the first font tag. It holds two questions, 4.1
            // and 4.2.
            Spanned management = Html.fromHtml(" <font color=#" + sectionTitleColor + ">4.1 “安装包管理”是什么？</font><br/>" + "		 <font color=#"
                    + contentColor
                    + ">应用商店在“管理-更多功能”模块中提供“安装包管理”功能，该功能可以搜索并简单管理本地SD卡上所有的应用安装文件（APK文件）。</font>" + "<br/><br/><font color=#"
                    + sectionTitleColor + ">4.2 “应用搬家”是什么？</font><br/>" + "		 <font color=#" + contentColor
                    + ">应用商店在“管理-更多功能”模块中提供应用搬家的功能，可以将应用的安装位置在手机和SD卡之间移动。<br/>注：此项功能仅支持Android 2.2以上系统。</font>");
            mSectionLists.add(new FeedBackBean(" 管理工具", management));

            // The answer to 5.2 puts several lines inside a single content-colored font tag,
            // separated by line breaks, so all of those lines share one color.
            Spanned setup = Html.fromHtml("<font color=#" + sectionTitleColor + ">5.1 “提示可更新应用”是什么？</font><br/>" + "		 <font color=#"
                    + contentColor
                    + ">当该选项被选中时，应用商店将通过系统状态栏提示是否有应用可以更新以及它们的数量。</font>" + "<br/><br/><font color=#"
                    + sectionTitleColor + ">5.2  “省流量”模式是什么？如何设置？ </font><br/>" + "		 <font color=#" + contentColor
                    + ">省流量模式分为两种：<br/>" + "		 第一种是无图浏览模式，在这种模式下浏览，软件是不会加载图片的，这样可以节省下一部分流量；<br/>"
                    + "		 第二种是最省流量模式，在这种模式下浏览，软件不仅不会加载图片，还会智能控制下载任务（非wifi环境里自动停止下载，Wifi环境里自动完成下载，无需用户操心），您可以放心将下载交给我们，不花一分流量钱即能轻松完成任务。<br/>"
                    + "注：可以在“菜单”=》“设置”中进行省流量模式的模式选择。</font>");
            mSectionLists.add(new FeedBackBean(" 设置说明", setup));

            // The network section is the last one added in this branch. Its questions are numbered
            // 6.1 to 6.3, which matches it being the sixth entry.
            Spanned stream = Html.fromHtml("<font color=#" + sectionTitleColor + ">6.1 应用商店支持什么网络？</font><br/>" + "		 <font color=#"
                    + contentColor + ">应用商店软件支持GPRS、3G、无线网络（WIFI）。</font>" + "<br/><br/><font color=#" + sectionTitleColor
                    + ">6.2  为什么有时应用商店会很慢？</font><br/>" + "		 <font color=#" + contentColor
                    + ">由于不同时间、不同地区、不同手机的网络质量情况都有不同，会直接影响浏览页面和下载应用的速度，如果发现此类情况，建议稍候再试或更改其它接入方式。</font>"
                    + "<br/><br/><font color=#" + sectionTitleColor + ">6.3 为什么打开软件以后无法获取应用列表？</font><br/>" + "		 <font color=#"
                    + contentColor + ">这可能和您当前所处网络环境有关，建议您到网络较好的环境点击页面尝试连接。</font>");
            mSectionLists.add(new FeedBackBean(" 网络问题", stream));

        } else {
            // The Sky contact section has five numbered questions, 1.1 to 1.5, against two in the
            // other branch. Question 1.3 spreads its answer over two lines inside one
            // content-colored tag.
            Spanned contactUs = Html.fromHtml("<font color=#" + sectionTitleColor + ">1.1 电话热线</font><br/>" + "		0571-00000000"
                    + "<br/> 		<font color=#" + contentColor + ">注：点击直接拨打电话。</font>" +
                    "<br/><br/><font color=#"
                    + sectionTitleColor + ">1.2 官方网站&用户论坛</font><br/>" + "		 <font color=#" + contentColor
                    + ">网页版:www.appmarket.example <br/>"
                    + "		 手机版:m.appmarket.example </font>" +
                    "<br/><br/><font color=#"
                    + sectionTitleColor + ">1.3 官方QQ、微信</font><br/>" + "		<font color=#" + contentColor + ">官方QQ：1000000001<br/>"
                    + "		在微信-朋友们模块使用添加朋友功能，填写冒泡市场QQ号：1000000001 就可以找到冒泡市场官方微信，欢迎体验。</font>" +
                    "<br/><br/><font color=#"
                    + sectionTitleColor + ">1.4 产品体验群</font><br/>" + "		<font color=#"
                    + contentColor + ">官方QQ群：10000002 期待您的加入。</font>"
                    + "<br/><br/><font color=#" + sectionTitleColor + ">1.5 遇到帮助中没有的问题应该怎么办？</font><br/> " + "		<font color=#"
                    + contentColor
                    + ">您可以通过软件主菜单的“反馈”按钮进入我们的产品交流系统，提交您的疑问和建议届时会有专人回答您的问题。您也可以使用以上三种联系方式的任何一种与我们取得联系。</font>");
           
            // Uses the same heading string as the other branch, so both branches start with a
            // contact section under the same title.
            mSectionLists.add(new FeedBackBean(" 联系我们", contactUs));

            // Holds three questions, 2.1 to 2.3. The first is an introduction that the other
            // branch does not have, which is why its free-of-charge question is numbered 2.3
            // rather than 2.2.
            Spanned appStore = Html.fromHtml("<font color=#" + sectionTitleColor + ">2.1 什么是冒泡市场？</font><br/>" + "		<font color=#"
                    + contentColor
                    + ">冒泡市场，是蓝鲸公司专为中国智能手机用户倾力打造的应用获取平台，我们致力于为您提供最全面、最贴心和最安全的免费手机应用商店，为您提供丰富安全的手机应用资源和覆盖应用整个生命周期的一站式应用管理体验。</font>"
                    +
                    "<br/><br/><font color=#"
                    + sectionTitleColor + ">2.2 冒泡市场能做什么？</font><br/> " + "		<font color=#" + contentColor
                    + ">冒泡市场提供的服务涵盖了从应用获取、应用下载、应用升级、应用管理和应用卸载等诸多功能。你还可以在冒泡市场中评论应用的好坏，收藏和分享应用给您的好友。</font>"
                    + "<br/><br/><font color=#" + sectionTitleColor + ">2.3 冒泡市场是免费的吗？</font><br/> " + "		<font color=#"
                    + contentColor
                    + ">是的，冒泡市场时一款免费软件。但若在非WIFI情况下，下载过程中会产生数据流量费用，该费用由运营商收取，详情可拨打运营商客服电话咨询（移动10086，联通10010，电信10000）。</font>");

            mSectionLists.add(new FeedBackBean(" 使用入门", appStore));

            // This section exists only in the Sky branch and holds six questions, 3.1 to 3.6. Each
            // question's closing font tag starts the next concatenated string rather than ending
            // the previous one, so edits must keep each opening and closing tag paired.
            Spanned appIntroduction = Html.fromHtml("<font color=#" + sectionTitleColor + ">3.1 “推荐“是什么？</font><br/>" + "		<font color=#"
                    + contentColor
                    + ">“推荐”栏目里汇聚的是冒泡市场编辑团队精选并推荐给用户的一些高质量应用软件，冒泡市场会定期更新这里的内容。在该栏目下设精选、最新、必备、专题四个子栏目。"
                    + "</font><br/><br/><font color=#" + sectionTitleColor + ">3.2 “游戏“是什么？ </font><br/>" + "		 <font color=#"
                    + contentColor
                    + ">“游戏”栏目里聚集了冒泡市场里所有的游戏内容，如果你喜欢玩游戏那么这里一定要常来哦。下设热门、网游、飙升、分类四个子栏目。" + "</font><br/><br/><font color=#"
                    + sectionTitleColor + ">3.3 “软件”是什么？</font><br/>" + "		<font color=#" + contentColor
                    + ">“软件”栏目下设精品、小说、排行、分类四个子栏目。"
                    + "</font><br/><br/><font color=#"
                    + sectionTitleColor + ">3.4 “天天看”是什么？</font><br/>" + "		 <font color=#" + contentColor
                    + ">“天天看”是一档全新的每日更新的精品栏目，由冒泡市场的小编们倾力打造，目的为了帮你广大用户发现更多有趣、有价值的软件和游戏，所以，请一定要天天来捧场哦！</font>"
                    + "<br/><br/><font color=#"
                    + sectionTitleColor + ">3.5 “搜索”是什么？</font><br/>" + "		 <font color=#" + contentColor
                    + ">“搜索”是冒泡市场团队开发的智能检索系统，可针对应用的名字、关键词进行应用搜索。若您不知道该去搜索什么应用，也可以去搜索页面瞧瞧大家在搜索什么。</font>"
                    + "<br/><br/><font color=#"
                    + sectionTitleColor + ">3.6 “管理”是什么？</font><br/>" + "		<font color=#" + contentColor
                    + ">“管理”模块的主要功能是管理手机中已安装应用的更新、卸载、安装位置和内存占用情况，满足用户基本的应用管理需求。另外，管理模版中支持长按操作，长按菜单中包含了更多实用的功能。</font>");

            // This is the extra section that makes the Sky branch seven sections long.
            mSectionLists.add(new FeedBackBean(" 栏目介绍", appIntroduction));

            // Has the same five feature questions as the non-Sky options section, renumbered 4.1
            // to 4.5. Two of the answers differ in wording.
            Spanned appStoreOptions = Html.fromHtml("<font color=#" + sectionTitleColor + ">4.1 “预约下载”是什么？</font><br/>" + "		<font color=#"
                    + contentColor
                    + ">“预约下载”是冒泡市场的新功能，如果在非WIFI情况下，您可以先把他们设置预约下载，预约下载的应用将会进入您的下载列表，但不进行下载，不耗费流量。在WIFI环境下，自动开始下载，节省您不少的流量。</font>"
                    + "<br/><br/><font color=#"
                    + sectionTitleColor
                    + ">4.2 “评论”是什么？</font><br/>"
                    + "		 <font color=#"
                    + contentColor
                    + ">在应用的介绍页面，可以看到其他用户对这款应用的打分和评价，在您下载安装过该应用后，您也可以发表自己对这款软件的看法。同时，语音评论增加了您的评论形式。</font>"
                    + "<br/><br/><font color=#"
                    + sectionTitleColor
                    + ">4.3 “分享”是什么?</font><br/>"
                    + "		 <font color=#"
                    + contentColor
                    + ">“分享”功能可以通过短信、邮件和手机上的内容分享应用等各种形式把一款软件的信息分享给好友。您可以在应用的详情页找到“分享”按钮，也可以在管理界面对列表进行长按，找到分享按钮，将已经体验过的应用分享给您的好友。</font>"
                    + "<br/><br/><font color=#" + sectionTitleColor + ">4.4 “相关推荐”是什么？</font><br/>" + "		 <font color=#" + contentColor
                    + ">相关推荐是冒泡市场根据您当前查看的内容通过智能算法而给出的应用推荐，为您提供更多相关应用进行选择。</font>" + "<br/><br/><font color=#"
                    + sectionTitleColor + ">4.5 如何对应用进行打分和评论？</font><br/>" + "		 <font color=#" + contentColor
                    + ">您可以对您已经下载并安装的应用进行打分和评论，星级越高表示您越喜欢该应用。评论内容可选择两种形式：文字评论和语音评论。</font>");
            mSectionLists.add(new FeedBackBean(" 应用操作", appStoreOptions));

            // Has the same two management questions as the other branch, renumbered 5.1 and 5.2.
            // It also keeps the leading space before the first font tag.
            Spanned management = Html.fromHtml(" <font color=#" + sectionTitleColor + ">5.1 “安装包管理”是什么？</font><br/>" + "		 <font color=#"
                    + contentColor
                    + ">冒泡市场在“管理-更多功能”模块中提供“安装包管理”功能，该功能可以搜索并简单管理本地SD卡上所有的应用安装文件（APK文件）。</font>" + "<br/><br/><font color=#"
                    + sectionTitleColor + ">5.2 “应用搬家”是什么？</font><br/>" + "		 <font color=#" + contentColor
                    + ">冒泡市场在“管理-更多功能”模块中提供应用搬家的功能，可以将应用的安装位置在手机和SD卡之间移动。<br/>注：此项功能仅支持Android 2.2以上系统。</font>");
            mSectionLists.add(new FeedBackBean(" 管理工具", management));

            // Has the same settings text as the non-Sky setup section, renumbered 6.1 and 6.2.
            Spanned setup = Html.fromHtml("<font color=#" + sectionTitleColor + ">6.1 “提示可更新应用”是什么？</font><br/>" + "		 <font color=#"
                    + contentColor
                    + ">当该选项被选中时，冒泡市场将通过系统状态栏提示是否有应用可以更新以及它们的数量。</font>" + "<br/><br/><font color=#" + sectionTitleColor
                    + ">6.2  “省流量”模式是什么？如何设置？</font><br/>" + "		 <font color=#" + contentColor
                    + ">省流量模式分为两种：<br/>" + "		 第一种是无图浏览模式，在这种模式下浏览，软件是不会加载图片的，这样可以节省下一部分流量；<br/>"
                    + "		 第二种是最省流量模式，在这种模式下浏览，软件不仅不会加载图片，还会智能控制下载任务（非wifi环境里自动停止下载，Wifi环境里自动完成下载，无需用户操心），您可以放心将下载交给我们，不花一分流量钱即能轻松完成任务。<br/>"
                    + "注：可以在“菜单”=》“设置”中进行省流量模式的模式选择。</font>");
            mSectionLists.add(new FeedBackBean(" 设置说明", setup));

            // The network section is added last here too, numbered 7.1 to 7.3 because of the extra
            // column section earlier in this branch.
            Spanned stream = Html.fromHtml("<font color=#" + sectionTitleColor + ">7.1 冒泡市场支持什么网络？</font><br/>" + "		 <font color=#"
                    + contentColor + ">冒泡市场软件支持GPRS、3G、无线网络（WIFI）。</font>" + "<br/><br/><font color=#" + sectionTitleColor
                    + ">7.2  为什么有时冒泡市场会很慢？</font><br/>" + "		 <font color=#" + contentColor
                    + ">由于不同时间、不同地区、不同手机的网络质量情况都有不同，会直接影响浏览页面和下载应用的速度，如果发现此类情况，建议稍候再试或更改其它接入方式。</font>"
                    + "<br/><br/><font color=#"
                    + sectionTitleColor + ">7.3 为什么打开软件以后无法获取应用列表？</font><br/>" + "		 <font color=#" + contentColor
                    + ">这可能和您当前所处网络环境有关，建议您到网络较好的环境点击页面尝试连接。</font>");

            mSectionLists.add(new FeedBackBean(" 网络问题", stream));
        }
    }
}
