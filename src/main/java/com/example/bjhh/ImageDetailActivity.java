/*
 * Full-screen swipeable viewer for a list of image paths passed in the intent extra "data", opened
 * at the position given by "index". The adapter builds one ImageView per page and loads it through
 * AsyncImageLoader, using HttpIp.ImgPath plus the trimmed path. The page at the start index, the
 * first time it is built, is a SmoothImageView. That view animates in from the tapped thumbnail's
 * position and size, which are taken from intent extras. The shared isFirst flag limits this to
 * one page build, so a later rebuild of that page uses a plain ImageView. Tapping the surrounding
 * dark layer closes the activity.
 */
package com.example.bjhh;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.CommonUtil;
import com.whh.view.SmoothImageView;

import java.util.ArrayList;

public class ImageDetailActivity extends BaseActivity
{
    
    private ViewPager pager;
    
    /**
     * Background layer; a click on it finishes the activity.
     */
    private FrameLayout rl_black;
    
    /**
     * Holds only the animated page built while isFirst is true, and the load callback for that
     * page sets its bitmap through this field.
     */
    private SmoothImageView imageView;
    
    private AsyncImageLoader asyncImageLoader;
    
    private String addr;
    
    /**
     * Thumbnail geometry read from the extras locationX, locationY, width and height (each
     * defaults to 0), later passed to setOriginalInfo as width, height, x, y.
     */
    private int mLocationX;
    
    private int mLocationY;
    
    private int mWidth;
    
    private int mHeight;
    
    /**
     * Cleared once the animated page has been built, so the entry transition plays at most once
     * per activity.
     */
    private boolean isFirst = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        
        asyncImageLoader = AsyncImageLoader.getInstance(this);
        init();
    }
    
    private void init()
    {
        rl_black = (FrameLayout)findViewById(R.id.rl_black);
        pager = (ViewPager)findViewById(R.id.pager);
        
        rl_black.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                ImageDetailActivity.this.finish();
            }
        });
        
        // Pager width is the screen width and its height is four fifths of that: a 1080 px wide
        // screen gives 1080 x 864. The RelativeLayout params center it only when its parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(this),
                CommonUtil.getScreenWidth(this) * 4 / 5);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pager.setLayoutParams(layoutParams);
        
        initData();
    }
    
    private void initData()
    {
        int index = getIntent().getIntExtra("index", 0);
        ArrayList<String> data = getIntent().getStringArrayListExtra("data");
        
        MyImageAdapter adapter = new MyImageAdapter(data, index);
        pager.setAdapter(adapter);
        // Called after setAdapter so the pager opens on the tapped image instead of page 0; index
        // defaults to 0 when the extra is absent.
        pager.setCurrentItem(index);
    }
    
    private class MyImageAdapter extends PagerAdapter
    {
        
        private int index;
        
        private ArrayList<String> data;
        
        public MyImageAdapter(ArrayList<String> data, int index)
        {
            this.index = index;
            this.data = data;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView view;
            // Three cases: the start page on its first build gets the animated view, the start
            // page rebuilt later gets a plain view, and every other page gets a plain view.
            if (position == index)
            {
                if (isFirst)
                {
                    // The first shown page animates in from the tapped thumbnail's position
                    addr = getIntent().getStringExtra("addr");
                    mLocationX = getIntent().getIntExtra("locationX", 0);
                    mLocationY = getIntent().getIntExtra("locationY", 0);
                    mWidth = getIntent().getIntExtra("width", 0);
                    mHeight = getIntent().getIntExtra("height", 0);
                    
                    imageView = new SmoothImageView(ImageDetailActivity.this);
                    imageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
                    // transformIn uses the original thumbnail geometry set just above, so that
                    // geometry has to be set before this call.
                    imageView.transformIn();
                    
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                            getWindowManager().getDefaultDisplay().getWidth(),
                            getWindowManager().getDefaultDisplay().getWidth() * 75 / 120));
                    
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // These LinearLayout params replace the ones set just above; both give a
                    // height of width * 75 / 120, so a 1080 px width yields 675 px.
                    imageView
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    getWindowManager().getDefaultDisplay().getWidth()
                                    ,
                                    getWindowManager().getDefaultDisplay().getWidth() * 75 / 120));
                    
                    asyncImageLoader.downloadImage(HttpIp.ImgPath + data.get(position).trim(),
                            new AsyncImageLoader.ImageCallback()
                            {
                                
                                @Override
                                public void onImageLoaded(Bitmap bitmap, String imageUrl)
                                {
                                    // When loading yields no bitmap, the launcher icon is shown as
                                    // a placeholder on this animated page only.
                                    if (bitmap == null)
                                    {
                                        Drawable d = getResources()
                                                .getDrawable(R.drawable.ic_launcher);
                                        BitmapDrawable bd = (BitmapDrawable)d;
                                        bitmap = bd.getBitmap();
                                        imageView.setImageBitmap(bitmap);
                                    }
                                    else
                                    {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                    
                    container.addView(imageView);
                    // Set only after the view is added, so a later instantiateItem for this
                    // position takes the plain branch.
                    isFirst = false;
                    view = imageView;
                }
                else
                {
                    view = new ImageView(ImageDetailActivity.this);
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            getWindowManager().getDefaultDisplay().getWidth(),
                            getWindowManager().getDefaultDisplay().getWidth() * 75 / 120));
                    // A final copy is needed so the anonymous callback can capture the view it
                    // must fill.
                    final ImageView target = view;
                    asyncImageLoader.downloadImage(HttpIp.ImgPath + data.get(position).trim(),
                            new AsyncImageLoader.ImageCallback()
                            {
                                
                                @Override
                                public void onImageLoaded(Bitmap bitmap, String imageUrl)
                                {
                                    // Plain pages have no placeholder; a failed load leaves the
                                    // view blank.
                                    if (bitmap != null)
                                    {
                                        target.setImageBitmap(bitmap);
                                    }
                                }
                            });
                    container.addView(view);
                }
            }
            else
            {
                view = new ImageView(ImageDetailActivity.this);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        getWindowManager().getDefaultDisplay().getWidth(),
                        getWindowManager().getDefaultDisplay().getWidth() * 75 / 120));
                final ImageView target = view;
                asyncImageLoader.downloadImage(HttpIp.ImgPath + data.get(position).trim(), new AsyncImageLoader.ImageCallback()
                {
                    
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl)
                    {
                        if (bitmap != null)
                        {
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
                container.addView(view);
            }
            // The returned view doubles as the page key: isViewFromObject matches it by identity
            // and destroyItem removes it from the container.
            return view;
        }
        
        @Override
        public int getCount()
        {
            return data.size();
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }
        
    }
    
}
