/*
 * Binds a list of Apps records to MainLoadCavasItemView rows in a ListView. getView fills each
 * row's text, corrects the record's status against what is installed or downloaded, picks the
 * action button image for that status, wires the touch and click handlers, and starts an icon
 * load. Views are found again later by tag: the icon loader's callback and the progress Handler
 * both call listView.findViewWithTag with numbers built from the row position. Clicks reach the
 * caller only through the two listener fields, and a click is ignored while its listener is null.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.Util;

public class MainLoadCavasAdapter extends BaseAdapter {
    /** 操作按钮单击事件 */
    public interface OnButtonClickedListener {
        /**
         * The argument order differs from OnItemViewClickedListener: here the item view comes
         * before the Apps record, while the row listener takes the record first.
         */
        void onClick(MainLoadCavasAdapter adapter,
                MainLoadCavasItemView itemView, Apps apps, int position);
    }

    /** 列表项单击事件 */
    public interface OnItemViewClickedListener {
        void onClick(MainLoadCavasAdapter adapter, Apps apps,
                MainLoadCavasItemView itemView, int position);
    }

    /**
     * Held by reference, not copied. remove and setList change it without calling
     * notifyDataSetChanged, so the caller must refresh the list itself.
     */
    List<Apps> appList;
    Context context;
    /**
     * Used only to find rows and icons by tag once a background result arrives, because the view
     * bound at request time may since have been recycled.
     */
    ListView listView;
    AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    /**
     * Icon cache keyed by image URL. It is filled only in the loader callback and has no eviction.
     */
    HashMap<String,Drawable> iconMap = new HashMap<String,Drawable>();
    /**
     * Normal and pressed images for each button state, plus the placeholder icon. Each is decoded
     * once per adapter and shared by all rows.
     */
    BitmapDrawable defaultIcon,
            downloadNormal, downloadClick,
            pauseNormal, pauseClick,
            installNormal, installClick,
            runNormal, runClick,
            continueNormal, continueClick;

    public MainLoadCavasAdapter(Context context, List<Apps> list,
            ListView listView) {
        super();
        this.context = context;
        appList = list;
        this.listView = listView;
        //从jar包内读取按钮及图标图片
        defaultIcon = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/default_icon.png"));
        downloadNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/download_normal.png"));
        downloadClick = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/download_click.png"));
        pauseNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/pause_normal.png"));
        pauseClick = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/pause_click.png"));
        installNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/install_normal.png"));
        installClick = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/install_click.png"));
        runNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/run_normal.png"));
        runClick = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/run_click.png"));
        continueNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/continue_normal.png"));
        continueClick = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/continue_click.png"));
    }
    
    //给ICON附一个初始值，这个初始值可以是默认图标，或者是从缓存中读取出来的图片
    private void loadImage(final Apps mAppInfo,final String imageUrl,ImageView imageView,int iconTag ) {
        // A cache hit is used at once. On a miss the loader may return a drawable synchronously,
        // or null and deliver the result later through the callback.
        Drawable cachedImage = iconMap.get(imageUrl);
        //如果缓存过就会从缓存中取出图像
        if (cachedImage == null) {		
            cachedImage = asyncImageLoader.loadDrawable(iconTag,imageUrl,
                    new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable,String imageUrl, int  iconTag) {
                    // The view is looked up by iconTag rather than captured. If the row now shows
                    // another position, its tag has changed and no view is found. In that case the
                    // result is dropped and also not cached.
                    ImageView imageView = (ImageView) listView.findViewWithTag(iconTag);
                    if (imageView != null) {
                        if (imageDrawable != null) {
                             imageView.setImageDrawable(imageDrawable);
                             iconMap.put(imageUrl, imageDrawable);
                         } else {
        					    imageView.setImageDrawable(defaultIcon);
        				}
                   }
               }        
       });
     }
	// Applies whatever is available now, or the placeholder, and relies on the callback to replace
	// it later.
	if (imageView != null) {
		if (cachedImage != null) {
			imageView.setImageDrawable(cachedImage);
		}else{ 
				 imageView.setImageDrawable(defaultIcon);
		}
}
}
	
    /**
     * What 1 carries a row tag in arg1 and its Apps record in obj. Since new Handler() binds to
     * the looper of the thread that builds the adapter, the view updates run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MainLoadCavasItemView itemView = (MainLoadCavasItemView) listView
                        .findViewWithTag(msg.arg1);
                Apps app = (Apps) msg.obj;

                // The row may have been scrolled away and re-tagged before the message arrives. A
                // null result means there is nothing to update.
                if (itemView != null) {
                    itemView.progress.setMax(app.maxLength);
                    itemView.progress.setProgress(app.curProgress);
                    itemView.progressText.setText(app.curProgressD + "% 已下载");
                }
            }
        }
    };

    public OnButtonClickedListener getOnButtonClickedListener() {
        return onButtonClickedListener;
    }

    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return onItemViewClickedListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the previous position's views, so every field below is reset
        // unconditionally.
        if (convertView == null) {
            convertView = new MainLoadCavasItemView(context);
        }

        final MainLoadCavasItemView itemView = (MainLoadCavasItemView) convertView;
        final Apps app = appList.get(position);

        itemView.appNameText.setText(app.appName);
        // Writes back into the record, so a literal "null" from the data is blanked once and never
        // rendered as text.
        if (app.actdes == null || "null".equalsIgnoreCase(app.actdes)) {
            app.actdes = "";
        }
        // Both values are re-read on every bind. The score is scaled and truncated: score 7 with
        // factor 1.5 shows 10.
        String scoreName = new Config(context).getString("sn");
        float scoreTime = new Config(context).getFloat("st");
        if (app.score == 0) {
            itemView.scorePayText.setText(Html.fromHtml(app.actdes));
        } else {
            itemView.scorePayText
                    .setText(Html.fromHtml(app.actdes + "送<font color='#ff5500'>"
                            + (int) (app.score * scoreTime) + "</font>" + scoreName));
        }

        itemView.desText.setText(app.desction);

        // Resets the icon so a recycled row does not briefly show the previous app's icon.
        itemView.iconImage.setImageDrawable(defaultIcon);
        // Each position reserves a block of 10000 tags, for example position 5 gives row 50000,
        // progress "50001", text "50002" and icon 50003. Row and icon tags are boxed Integers so
        // that the int lookups in the callback and Handler match them. The progress and text tags
        // are Strings and would not match an Integer lookup.
        final int iconTag = position * 10000 + 3;
        itemView.iconImage.setTag(iconTag);
        final int itemViewTag = position * 10000;
        itemView.setTag(itemViewTag);
        itemView.progress.setTag(position * 10000 + 1 + "");
        itemView.progressText.setTag(position * 10000 + 2 + "");

        // From the button images: 0 is download, 1 downloading (pause), 2 paused (continue), 3
        // install and 4 or 5 run. The order of these checks matters, because an app that was
        // uninstalled and whose file is also gone falls from 4 to 3 and then to 0 in the same
        // bind.
        if ((app.status == 4 || app.status == 5)) {
            if (!Util.isAppInstalled(context, app.pkNameServer)) {
                app.status = 3;
            }
        }
        if (app.status == 3) {
            if (!Util.isAppDownloadeds(context, app)) {
                app.status = 0;
            }
        }

        // Progress views are shown only while a download exists (1 and 2). Otherwise the score
        // area takes their place.
        switch (app.status) {
        case 0:
            itemView.progress.setVisibility(View.GONE);
            itemView.progressText.setVisibility(View.GONE);
            itemView.scoreDesArea.setVisibility(View.VISIBLE);
            itemView.actionBtn.setBackgroundDrawable(downloadNormal);
            break;
        case 1:
            itemView.progress.setVisibility(View.VISIBLE);
            itemView.progressText.setVisibility(View.VISIBLE);
            itemView.scoreDesArea.setVisibility(View.GONE);
            itemView.progress.setMax(app.maxLength);
            itemView.progress.setProgress(app.curProgress);
            itemView.progressText.setText(app.curProgressD + "% 已下载");
            itemView.actionBtn.setBackgroundDrawable(pauseNormal);
            break;
        case 2:
            itemView.progress.setVisibility(View.VISIBLE);
            itemView.progressText.setVisibility(View.VISIBLE);
            itemView.scoreDesArea.setVisibility(View.GONE);
            // 延迟刷新进度显示
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                         e.printStackTrace();
                    }
                     Message msg = new Message();
                     msg.what = 1;
                     msg.arg1 = itemViewTag;
                     msg.obj = app;
                     handler.sendMessage(msg);
                }
            }).start();
            itemView.actionBtn.setBackgroundDrawable(continueNormal);
            break;
        case 3:
            itemView.progress.setVisibility(View.GONE);
            itemView.progressText.setVisibility(View.GONE);
            itemView.scoreDesArea.setVisibility(View.VISIBLE);
            itemView.actionBtn.setBackgroundDrawable(installNormal);
            break;
        case 4:
        case 5:
            itemView.progress.setVisibility(View.GONE);
            itemView.progressText.setVisibility(View.GONE);
            itemView.scoreDesArea.setVisibility(View.VISIBLE);
            itemView.actionBtn.setBackgroundDrawable(runNormal);
            break;
        default:
            break;
        }

        // Reads app.status when the touch happens, not when the row was bound, so the pressed
        // image follows status changes made in a click listener.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (app.status) {
                case 0:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemView.actionBtn.setBackgroundDrawable(downloadClick);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        itemView.actionBtn.setBackgroundDrawable(downloadNormal);
                    }
                    break;
                case 1:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemView.actionBtn.setBackgroundDrawable(pauseClick);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        itemView.actionBtn.setBackgroundDrawable(pauseNormal);
                    }
                    break;
                case 2:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemView.actionBtn.setBackgroundDrawable(continueClick);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        itemView.actionBtn
                                .setBackgroundDrawable(continueNormal);
                    }
                    break;
                case 3:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemView.actionBtn.setBackgroundDrawable(installClick);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        itemView.actionBtn.setBackgroundDrawable(installNormal);
                    }
                    break;
                case 4:
                case 5:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemView.actionBtn.setBackgroundDrawable(runClick);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        itemView.actionBtn.setBackgroundDrawable(runNormal);
                    }
                    break;
                default:
                    break;
                }
                // Returning false leaves the event unconsumed, so the button's OnClickListener
                // still fires after the press image is shown.
                return false;
            }
        };
        itemView.actionBtn.setOnTouchListener(onTouchListener);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks from rows already on screen.
        itemView.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickedListener != null) {
                    onButtonClickedListener.onClick(MainLoadCavasAdapter.this,
                            itemView, app, position);
                }
            }
        });

        itemView.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemViewClickedListener != null) {
                    onItemViewClickedListener.onClick(MainLoadCavasAdapter.this,
                            app, itemView, position);
                }
            }
        });
        System.out.println("自动匹配积分墙测试：imageurl:" + app.icon + "downLoad:" + app.url);
        
        if (itemView.iconImage.getDrawable() != defaultIcon) {
            return convertView;
        }
        // Requested after the tags are set, so an asynchronous result can find this icon by
        // iconTag.
        loadImage(app, app.icon, itemView.iconImage, iconTag);

        return convertView;
    }

    /**
     * Removes by equality from the shared list. The ListView sees the change only after the caller
     * notifies it.
     */
    public void remove(Apps item) {
        appList.remove(item);
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        onButtonClickedListener = listener;
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        onItemViewClickedListener = listener;
    }

    OnButtonClickedListener onButtonClickedListener;
    OnItemViewClickedListener onItemViewClickedListener;

    /**
     * Ids are positions (see getItemId), so they shift whenever items are removed and cannot be
     * stable.
     */
    public boolean hasStableIds() {
        return false;
    }

    public int getCount() {
        return appList.size();
    }

    public Object getItem(int position) {
        return appList.get(position);
    }

    /**
     * The position itself serves as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the reference only. Cached icons in iconMap stay, since they are keyed by URL.
     */
    public void setList(List<Apps> list) {
        appList = list;
    }
}
