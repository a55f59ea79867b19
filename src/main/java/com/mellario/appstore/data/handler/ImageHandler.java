/*
 * Puts list icons and wallpaper images onto views, from a memory cache when it can and otherwise
 * after a disk or network load. loadImage is the entry point: a memory hit is shown at once, and a
 * miss schedules sendLoadMessage, which can block in buildLoadMessage and then posts a Message to
 * a Handler bound to the main looper. handleMessage either shows one bitmap stashed in a view's
 * tag (what == -1) or, with what holding a start position, refreshes the visible rows of the list
 * for that window. The visible window and the set of filled positions are shared state changed
 * only from that Handler.
 */
package com.mellario.appstore.data.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.cache.ImageCache;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.IconCondition;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.holder.AppViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads icons into views and delivers the results on the main thread.
 */
public class ImageHandler implements Handler.Callback {

	/**
	 * Bound to the main looper, so handleMessage, and loadVisibleImages which only it calls, run
	 * on the UI thread whichever thread sent the message.
	 */
	private final Handler handler;
	/** whether do load request */
	@SuppressWarnings("unused")
	private final boolean enabled = true;

	/** loaded bitmap caching **/
	private ImageCache imageCache = null;

	/** constant bitmap caching **/
	private ImageCache constantCache = Constants.constantImageCache;

	/**
	 * Positions in the current window whose bitmap is already set, so a refresh does not set them
	 * again; cleared when a message arrives for a different Condition.
	 */
	private final Set<Integer> loadedPositions = new HashSet<Integer>();
	private int firstVisiblePosition;
	private int lastVisiblePosition;
	/**
	 * Condition of the list last refreshed; compared by identity, not with equals.
	 */
	private Condition currentCondition;

	private static final byte[] lock = new byte[0];
	private static ImageHandler instance = null;

	/**
	 * Lazy singleton with double-checked locking on a shared lock object; the Handler and the
	 * caches are created once, in the constructor.
	 */
	public static ImageHandler getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ImageHandler();
				}
			}
		}
		return instance;
	}

	private ImageHandler() {
		imageCache = ImageCache.getInstance();
		this.handler = new Handler(Looper.getMainLooper(), this);
	}

	/**
	 * Worked window: what = 10, capacity = 20, first visible 12, last visible 18 gives first =
	 * max(10, 12) = 12 and last = min(19, 30) = 19, so positions 12 to 18 are refreshed; an empty
	 * range (first >= last) skips the refresh. Returns true so the message counts as handled.
	 */
	@Override
	public boolean handleMessage(Message message) {
		// read from cache
		if (-1 == message.what) {
			ImageView imageView = (ImageView) message.obj;
			Bitmap bitmap = (Bitmap) imageView.getTag(R.id.res_id_geniusimageloader);
			if (imageView != null && bitmap != null &&!bitmap.isRecycled()) {
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

		} else {
			AdapterView<BaseAdapter> absListView = (AdapterView<BaseAdapter>) message.obj;
			Condition cond = (Condition) absListView.getTag();

			// A different Condition means another list or data set: the old one's pendingRequest
			// is dropped and the filled positions are cleared so stale entries are not skipped.
			if (currentCondition != cond) {
				if (null != currentCondition) {
					currentCondition.pendingRequest = null;
				}
				loadedPositions.clear();

				lastVisiblePosition = 0;
				firstVisiblePosition = 0;
				currentCondition = cond;
			}
			firstVisiblePosition = Math.max(message.what, absListView.getFirstVisiblePosition());
			lastVisiblePosition = Math.min(absListView.getLastVisiblePosition() + 1, message.what + cond.capacity);
			if (firstVisiblePosition < lastVisiblePosition) {
				loadVisibleImages(absListView, cond);
			}

		}
		return true;
	}

	public final void loadImage(ImageView imageView, Condition cond, int position) {
		loadImageWithRetry(imageView, cond, position, true);
	}

	public final void loadImageWithRetry(ImageView iconImage, Condition cond, int position, boolean retry) {
		String fileName = cond.getFileName(position);
		ImageCache imageCache = selectCache(cond);
		Bitmap bitmap = (Bitmap) imageCache.getFromMemory(fileName);
		// Decides between setting the view directly and deferring through the Handler, since
		// Android views may only be touched on the main thread.
		boolean main = StoreInfo.isMainThread(Thread.currentThread().getId());

		// found cache
		if (null != bitmap && !bitmap.isRecycled()) {
			if (main) {
				iconImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				// Off the main thread the bitmap rides in the view's tag and is applied by the
				// what == -1 branch of handleMessage after 100 ms.
				iconImage.setTag(R.id.res_id_geniusimageloader, bitmap);
				handler.sendMessageDelayed(Message.obtain(handler, -1, iconImage), 100);
			}
		} else {
			if (main) {
				if (cond.isWallpaper) {
					iconImage.setBackgroundResource(R.drawable.skin_common_default_wallpaper);
				} else {
					// The placeholder depends on the first item's type: type 1 gets the default
					// icon, any other type the default theme image, so items must not be empty
					// here.
					iconImage.setBackgroundResource(((DownloadInfo) cond.items.get(0)).type == 1 ? R.drawable.default_icon
							: R.drawable.default_theme);
				}
			}
			// request only when the position lies outside the range already being loaded
			if (retry && (position <= cond.startPosition || position >= cond.startPosition + cond.capacity
					|| cond.pendingRequest == null)) {
				// Worked check: with startPosition 10, capacity 20 and a pending request,
				// positions 11 to 29 are skipped while 10 and 30 start a new load. From the main
				// thread the work is posted as a ThreadServiceEvent wrapping ImageHandler$1
				// instead of calling sendLoadMessage directly, which can block for about six
				// seconds.
				if (main) {
					BusProvider.get().post(new ThreadServiceEvent(4, new ImageHandler$1(this, iconImage, cond, position)));
				} else {
					sendLoadMessage(iconImage, cond, position);
				}
			}
		}
	}

	private static ImageView findImageView(AdapterView<BaseAdapter> absListView, int position) {
		// The child index is relative to the first visible row, so rows off screen give null. A
		// row is either the ImageView itself or a view whose tag holds an AppViewHolder with an
		// iconView.
		View temp = absListView.getChildAt(position - absListView.getFirstVisiblePosition());
		ImageView imageView = null;
		if (null != temp) {
			if (temp instanceof ImageView) {
				imageView = (ImageView) temp;
			} else {
				final Object holder = temp.getTag();
				if (null != holder && holder instanceof AppViewHolder) {
					imageView = ((AppViewHolder) holder).iconView;
				}
			}
		}
		return imageView;
	}

	private ImageCache selectCache(Condition cond) {
		// Wallpaper conditions use the shared constant cache; everything else uses the ImageCache
		// singleton.
		return cond.isWallpaper ? constantCache : imageCache;
	}

	/**
	 * check cache and create message
	 */
	private Message buildLoadMessage(View imageView, Condition cond, int position) {
		// Returns null whenever nothing should be sent: the load timed out, a window refresh was
		// already sent, or an exception occurred.
		Message message = null;
		try {
			String fileName = cond.getFileName(position);
			// check cache
			Bitmap bitmap = (Bitmap) selectCache(cond).loadFromDisk(fileName);
			Bitmap loadedBitmap = null;
			if (bitmap == null) {

				// Records where this batch starts; loadImageWithRetry uses it to skip positions
				// inside the batch.
				cond.startPosition = position;
				IDataService service = (IDataService) StoreApplication.getBeanContext().getBean("dataService");
				if (1 == cond.type) {
					service.loadPreviewImages((PreviewImageCondition) cond);
				} else {
					service.loadIcons((IconCondition) cond);
				}

				// Polls the memory cache after the service call: up to 20 sleeps of 300 ms, about
				// 6 s, then gives up and returns null so no message is sent.
				int times = 20;
				while (null == (loadedBitmap = (Bitmap) selectCache(cond).getFromMemory(fileName))) {
					if (times-- > 0) {
						SystemClock.sleep(300);
					} else {
						break;
					}
				}
				if (null == loadedBitmap) {
					return null;
				}
			}

			message = Message.obtain(handler);
			if (null != bitmap) {
				message.what = -1;
				// For a list (capacity other than 1) the passed view's tag must be the
				// AdapterView; the bitmap goes to the row now showing this position.
				if (1 != cond.capacity) {
					// find by itemView position
					AdapterView<BaseAdapter> absListView = (AdapterView<BaseAdapter>) imageView.getTag();
					ImageView targetImageView = findImageView(absListView, position);

					if (null == targetImageView) {
						// When the row is not on screen, a window refresh for this position is
						// sent at once instead, with the list's tag set to cond for handleMessage.
						absListView.setTag(cond);

						Message messageA = Message.obtain(handler, position, absListView);
						messageA.sendToTarget();
						return null;
					}

					imageView = targetImageView;

				}

				imageView.setTag(R.id.res_id_geniusimageloader, bitmap);
			} else {
				if (1 == cond.capacity) {
					message.what = -1;
					imageView.setTag(R.id.res_id_geniusimageloader, loadedBitmap);
				} else {
					// After a network load a list refresh is sent: what carries the start position
					// and obj the AdapterView, so handleMessage fills the visible rows of the
					// window from memory.
					message.what = position;
					AdapterView<BaseAdapter> absListView = (AdapterView<BaseAdapter>) imageView.getTag();
					absListView.setTag(cond);
					imageView = absListView;
				}
			}
			message.obj = imageView;
		} catch (Exception ex) {
			// Any exception, such as a ClassCastException from an unexpected tag, yields no
			// message.
			message = null;
		}
		return message;
	}

	final void sendLoadMessage(View iconImage, Condition cond, int position) {
		Message message = buildLoadMessage(iconImage, cond, position);
		if (null != message) {
			// The same 100 ms delay as the cache-hit path in loadImageWithRetry.
			handler.sendMessageDelayed(message, 100);
		}
	}

	private void loadVisibleImages(AdapterView<BaseAdapter> absListView, Condition cond) {
		// load cached bitmap
		for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
			if (loadedPositions.contains(i)) {
				// view is loaded , no need to load
				continue;
			}
			ImageView imageView = findImageView(absListView, i);
			if (null == imageView) {
				continue;
			}
			// get from cache
			Bitmap bitmap = (Bitmap) selectCache(cond).getFromMemory(cond.getFileName(i));
			if (null != bitmap && !bitmap.isRecycled()) {
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				loadedPositions.add(i);
			} else {
				// A miss is removed from the set so the next refresh of the window tries this row
				// again.
				loadedPositions.remove(i);
			}
		}
	}

}
