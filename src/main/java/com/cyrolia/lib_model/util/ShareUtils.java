/*
 * Wraps the Umeng social-share library so callers can share web-link cards, images, plain text and
 * mini-program cards to QQ, QZONE, WEIXIN and WEIXIN_CIRCLE, using this class's SHARE_TYPE instead
 * of the library's SHARE_MEDIA. Each public method builds a ShareAction, sets its media, and calls
 * share(). The platform is picked by getShareType. Every public method except shareWeiXinPureText
 * also attaches a UMShareListener, whose callbacks convert the reported SHARE_MEDIA back with
 * getUMShareType before calling the caller's ShareListener. The four link-sharing entry points all
 * go through shareAction, which checks connectivity first and fills in blank fields with defaults.
 * The class holds no state, so each call is independent.
 */
package com.cyrolia.lib_model.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.cyrolia.lib_model.Constants;
import com.cyrolia.lib_model.R;

/*
 *  @描述：    友盟分享
 */
public class ShareUtils {


    /**
     * Platform selector passed in by callers and handed back to ShareListener. getShareType and
     * getUMShareType compare the constants themselves, so the int code plays no part in choosing a
     * platform.
     */
    public enum SHARE_TYPE {

        QQ(1),   //QQ好友
        QZONE(2), //QQ 空间
        WEIXIN(3), //微信 好友
        WEIXIN_CIRCLE(4);  //微信 朋友圈
        /**
         * Held on an enum constant, so a change made through setType is seen by every user of that
         * constant for the rest of the process.
         */
        private int type;

        SHARE_TYPE(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    /**
     * Callback for the outcome of a share. Every method is a default no-op, so an implementer
     * overrides only the outcomes it needs. Each method receives the platform converted from the
     * library's SHARE_MEDIA by getUMShareType.
     */
    public interface ShareListener {
        default void onReuslt(SHARE_TYPE shareType) {
        }

        default void onError(SHARE_TYPE shareType, Throwable throwable) {
        }

        default void onCancel(SHARE_TYPE shareType) {
        }

    }


    /**
     * Shares a web-link card to QQ friends. The network check, the defaults for blank arguments
     * and the optional listener are all handled in shareAction.
     */
    public static void shareQQ(Activity mContext, String title, String content, String umImg,
                               String shareUrl, ShareListener mShareListener) {
        shareAction(mContext, title, content, umImg, shareUrl, mShareListener, SHARE_TYPE.QQ);
    }

    /**
     * Same as shareQQ, but the card goes to QZONE.
     */
    public static void shareQZONE(Activity mContext, String title, String content, String umImg,
                                  String shareUrl, ShareListener mShareListener) {
        shareAction(mContext, title, content, umImg, shareUrl, mShareListener, SHARE_TYPE.QZONE);
    }

    /**
     * Same as shareQQ, but the card goes to WEIXIN friends.
     */
    public static void shareWeiXin(Activity mContext, String title, String content,
                                   String umImg, String shareUrl, ShareListener mShareListener) {
        shareAction(mContext, title, content, umImg, shareUrl, mShareListener, SHARE_TYPE.WEIXIN);
    }

    /**
     * Same as shareQQ, but the card goes to WEIXIN_CIRCLE.
     */
    public static void shareWeiXinCircle(Activity mContext, String title, String content, String umImg,
                                         String shareUrl, ShareListener mShareListener) {
        shareAction(mContext, title, content, umImg, shareUrl, mShareListener, SHARE_TYPE.WEIXIN_CIRCLE);
    }


    /**
     * Shares a single image, given as a string and passed straight to UMImage, to WEIXIN_CIRCLE,
     * with no title, link or thumbnail. It shows a short toast on success or failure but not on
     * cancel, then forwards the outcome. mShareListener must be non-null here because every
     * callback calls it directly.
     */
    public static void sharePicWeiXinCircle(final Activity mContext,
                                            String umImg,
                                            final ShareListener mShareListener) {
        UMImage umImage = new UMImage(mContext, umImg);
        new ShareAction(mContext)
                .withMedia(umImage)
                .setPlatform(getShareType(SHARE_TYPE.WEIXIN_CIRCLE))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                        mShareListener.onReuslt(getUMShareType(share_media));
                    }


                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                        mShareListener.onError(getUMShareType(share_media), throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        mShareListener.onCancel(getUMShareType(share_media));
                    }
                })
                .share();
    }



    /**
     * Same flow as the String overload, but the image comes from an in-memory Bitmap.
     * mShareListener must likewise be non-null.
     */
    public static void sharePicWeiXinCircle(final Activity mContext,
                                            Bitmap umImg,
                                            final ShareListener mShareListener) {

        UMImage umImage = new UMImage(mContext, umImg);
        new ShareAction(mContext)
                .withMedia(umImage)
                .setPlatform(getShareType(SHARE_TYPE.WEIXIN_CIRCLE))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                        mShareListener.onReuslt(getUMShareType(share_media));
                    }


                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                        mShareListener.onError(getUMShareType(share_media), throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        mShareListener.onCancel(getUMShareType(share_media));
                    }
                })
                .share();
    }


    /**
     * Shares a Bitmap to WEIXIN_CIRCLE with no caller listener, so the only feedback is a
     * ToastUtils message for success, failure and cancel. The launcher icon becomes the thumbnail
     * and a fixed text goes with the image.
     */
    public static void sharePicWeiXinCircleBitmap(final Activity mContext, Bitmap umImg) {
        UMImage umImage = new UMImage(mContext, umImg);
        // Reads the bitmap's width and height for the log, so umImg must not be null or this line
        // throws before anything is shared.
        LogUtils.d(umImg.getWidth(), umImg.getHeight());
        umImage.setThumb(new UMImage(mContext, R.mipmap.icon_launcher));
        new ShareAction(mContext).withText("hello")
                .withMedia(umImage)
                .setPlatform(getShareType(SHARE_TYPE.WEIXIN_CIRCLE))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }


                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.showShort("分享成功");
                    }


                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showShort("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showShort("分享取消");
                    }
                })
                .share();
    }



    /**
     * Shares an image given as a string to WEIXIN, with the launcher icon as its thumbnail. It
     * shows no toasts; each callback logs under the "devlog" tag and then forwards to
     * mShareListener, which must be non-null.
     */
    public static void sharePicWeiXin(final Activity mContext,
                                            String umImg,
                                            final ShareListener mShareListener) {

        UMImage umImage = new UMImage(mContext, umImg);
        umImage.setThumb(new UMImage(mContext, R.mipmap.icon_launcher));
        new ShareAction(mContext)
                .withMedia(umImage)
                .setPlatform(getShareType(SHARE_TYPE.WEIXIN))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtils.d("devlog",this,"ShareUtils.onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        LogUtils.d("devlog",this,"ShareUtils.onResult");
                        mShareListener.onReuslt(getUMShareType(share_media));
                    }


                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        LogUtils.d("devlog",this,"ShareUtils.onError","");
                        mShareListener.onError(getUMShareType(share_media), throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        LogUtils.d("devlog",this,"ShareUtils.onCancel");
                        mShareListener.onCancel(getUMShareType(share_media));
                    }
                })
                .share();
    }

    /**
     * Sends a mini-program card to WEIXIN only. Unlike the picture methods, it accepts a null
     * mShareListener, because each callback checks for null before forwarding. It does no network
     * check before sharing.
     */
    public static void shareWxMini(final Activity mContext,
                                    String url,
                                    String path,
                                    String originalId,
                                    String title,
                                    String content,
                                    String coverImg,
                                    final ShareListener mShareListener) {
        //兼容低版本的网页链接
        UMMin umMin = new UMMin(url);
//小程序消息封面图片
        umMin.setThumb(new UMImage(mContext,coverImg));
//小程序消息title
        umMin.setTitle(title);
//小程序消息描述
        umMin.setDescription(content);
//小程序页面路径
        umMin.setPath(path);
//小程序原始id
        umMin.setUserName(originalId);

        new ShareAction(mContext).withMedia(umMin)
                .setPlatform(getShareType(SHARE_TYPE.WEIXIN)).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (mShareListener != null) {
                    mShareListener.onReuslt(getUMShareType(share_media));
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (mShareListener != null) {
                    mShareListener.onError(getUMShareType(share_media), throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (mShareListener != null) {
                    mShareListener.onCancel(getUMShareType(share_media));
                }
            }
        }).share();
    }
    /**
     * Shares a Bitmap to QQ friends. It shows the same success and failure toasts as the
     * WEIXIN_CIRCLE picture methods, and mShareListener must be non-null.
     */
    public static void sharePicQQ(final Activity mContext,
                                    Bitmap umImg,
                                    final ShareListener mShareListener) {

        UMImage umImage = new UMImage(mContext, umImg);
        new ShareAction(mContext)
                .withMedia(umImage)
                .setPlatform(getShareType(SHARE_TYPE.QQ))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                        mShareListener.onReuslt(getUMShareType(share_media));
                    }


                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                        mShareListener.onError(getUMShareType(share_media), throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        mShareListener.onCancel(getUMShareType(share_media));
                    }
                })
                .share();
    }



    /**
     * Shares a Bitmap to WEIXIN with a fixed text attached, toasting on success or failure.
     * mShareListener must be non-null.
     */
    public static void sharePicWeiXin(final Activity mContext,
                                            Bitmap umImg,
                                            final ShareListener mShareListener) {
        LogUtils.d("devlog",mContext,"ShareUtils.sharePicWeiXin");
        UMImage umImage = new UMImage(mContext, umImg);
        // The thumbnail is built from the same full bitmap, not from the launcher icon used by the
        // other WEIXIN picture method.
        umImage.setThumb(new UMImage(mContext, umImg));
        new ShareAction(mContext).withText("分享")
                .withMedia(umImage)
                .setPlatform(getShareType(SHARE_TYPE.WEIXIN))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }


                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                        mShareListener.onReuslt(getUMShareType(share_media));
                    }


                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                        mShareListener.onError(getUMShareType(share_media), throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        mShareListener.onCancel(getUMShareType(share_media));
                    }
                })
                .share();
    }


    /**
     * Sends plain text to whatever platform sharType maps to; any SHARE_TYPE is accepted despite
     * the name. No callback is set, so the caller gets no success, error or cancel signal.
     */
    public static void shareWeiXinPureText(Activity mContext, String textContent, SHARE_TYPE sharType) {
        new ShareAction(mContext).withText(textContent)
                .setPlatform(getShareType(sharType))
                .share();

    }

    /**
     * Shared path for the four link methods. With no network, it calls onError on the listener (if
     * one is given) with a Throwable carrying the localized network message, shows the same
     * message as a toast, and returns without building anything. Otherwise each blank input falls
     * back to a default: image, title and description come from Constants, and the URL falls back
     * to a fixed address.
     */
    private static void shareAction(Activity mContext, String title, String content, String umImg, String shareUrl,
                                    final ShareListener mShareListener, SHARE_TYPE shareType) {
        if (!NetworkUtils.isConnected()) {
            if (mShareListener != null) {
                mShareListener.onError(shareType, new Throwable(mContext.getString(R.string.please_check_your_network)));
            }
            Toast.makeText(mContext, mContext.getString(R.string.please_check_your_network), Toast.LENGTH_SHORT).show();
            return;
        }
        // With umImg null or "", the card uses Constants.INSTANCE.getShareImageUrl(). Any
        // non-empty string, even " ", is used as given.
        UMImage image = new UMImage(mContext, getShareDefaultData(umImg, Constants.INSTANCE.getShareImageUrl()));//分享图标
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        UMWeb web = new UMWeb(getShareDefaultData(shareUrl, "http://www.share-site.example/"));//链接地址
        web.setTitle(getShareDefaultData(title, Constants.INSTANCE.getShareTitle()));//标题
        web.setDescription(getShareDefaultData(content, Constants.INSTANCE.getShareContent()));//描述
        // The image travels only as the web card's thumbnail; the UMWeb is the only media passed
        // to withMedia.
        web.setThumb(image);
        new ShareAction(mContext).withMedia(web)
                .setPlatform(getShareType(shareType))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (mShareListener != null) {
                            mShareListener.onReuslt(getUMShareType(share_media));
                        }
                    }


                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (mShareListener != null) {
                            mShareListener.onError(getUMShareType(share_media), throwable);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if (mShareListener != null) {
                            mShareListener.onCancel(getUMShareType(share_media));
                        }
                    }
                })
                .share();
    }

    /**
     * Maps this class's enum to the library's. Any value other than WEIXIN, WEIXIN_CIRCLE or
     * QZONE, including null, falls to the last branch and becomes QQ.
     */
    private static SHARE_MEDIA getShareType(SHARE_TYPE shareType) {
        if (shareType == SHARE_TYPE.WEIXIN) {
            return SHARE_MEDIA.WEIXIN;
        } else if (shareType == SHARE_TYPE.WEIXIN_CIRCLE) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (shareType == SHARE_TYPE.QZONE) {
            return SHARE_MEDIA.QZONE;
        } else { //就是 SHARE_TYPE.QQ
            return SHARE_MEDIA.QQ;
        }
    }

    /**
     * Reverse mapping used by every callback. Any SHARE_MEDIA other than these four, or null, is
     * reported to the listener as QQ.
     */
    private static SHARE_TYPE getUMShareType(SHARE_MEDIA shareType) {
        if (shareType == SHARE_MEDIA.QQ) {
            return SHARE_TYPE.QQ;
        } else if (shareType == SHARE_MEDIA.WEIXIN) {
            return SHARE_TYPE.WEIXIN;
        } else if (shareType == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return SHARE_TYPE.WEIXIN_CIRCLE;
        } else if (shareType == SHARE_MEDIA.QZONE) {
            return SHARE_TYPE.QZONE;
        } else {
            return SHARE_TYPE.QQ;
        }
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length. For example, ("", "T") and (null,
     * "T") give "T", while (" ", "T") gives " ".
     */
    private static String getShareDefaultData(String currentData, String defaultData) {
        return TextUtils.isEmpty(currentData) ? defaultData : currentData;
    }


}
