/*
 * Shows a world map image scaled to the full screen width and lays six tappable continent markers
 * over it that act as a single-choice group. Construction reads the stored common-info JSON and
 * maps each name in the switch_country_zhou array to its continent id. It then decodes and scales
 * the map, creates the six markers and places them at map-pixel coordinates multiplied by the same
 * scale factor. A tap on a marker, or a call to check(type), unchecks every marker and then checks
 * one, reporting each change to the optional OnElementCheckChangeListener; getCurrentElement reads
 * the checked marker back.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Continent;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMapCountry extends FrameLayout{
    Context context;

    int screeWidth = 0;
    int screeHeight = 0;
    Resources r ;
    DisplayMetrics displayMetrics;

    ImageView imageView;
    /**
     * Scale from the decoded map's pixel width to this view's width; marker sizes and positions,
     * given in map-bitmap pixels, are multiplied by it. Example: a map decoded 720 px wide on a
     * 1080 px screen gives 1.5.
     */
    float ration = 1.0F;
    /**
     * A 750 by 475 virtual coordinate space used only by the five-margin initParams, which maps
     * margins given in it onto mWidth and mHeight.
     */
    final int VirWidth = 750;
    final int VirHeight = 475;
    /**
     * On-screen size of the map: mWidth is the screen width and mHeight keeps the decoded map's
     * aspect ratio.
     */
    int mWidth;
    int mHeight;

    /**
     * The six markers in creation order; index i holds the marker of type i, and the lookups below
     * scan this array.
     */
    FmapElement[] elements;

    private OnElementCheckChangeListener onElementCheckChangeListener;

    /**
     * Both callbacks fire from FmapElement.check: a selection produces an uncheck call for every
     * marker, then one check call for the chosen marker.
     */
    public interface OnElementCheckChangeListener{
        void onElementCheck(int type, FmapElement element);
        void onElementUnCheck(int type, FmapElement element);
    }

    public FMapCountry(Context context) {
        this(context,null);
    }

    public FMapCountry(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FMapCountry(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: continents must be loaded before initMap, and the id map, mWidth, mHeight and
     * ration must all be set before addElement, because each marker reads the map and scales its
     * size and position by ration.
     */
    private void init(){
        context = getContext();
        r = context.getResources();
        displayMetrics = r.getDisplayMetrics();
        screeWidth = displayMetrics.widthPixels;
        screeHeight = displayMetrics.heightPixels;

        imageView = new ImageView(context);

        // Expects the common-info JSON to be stored in shared preferences before this view is
        // built, since its continent list feeds initMap.
        String publicInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        Gson_commenInfo ci = MyApplication.gson.fromJson(publicInfo,Gson_commenInfo.class);
        continents = ci.getData().getContinent();
        initMap();

        BitmapFactory.Options option =new BitmapFactory.Options();
        option.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and keeps no alpha channel.
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inSampleSize = 1;
        Bitmap map = decodeResource(r,R.drawable.map,option);
        int width =  map.getWidth();
        int height = map.getHeight();

        mWidth = screeWidth;
        // Integer math with the multiply first: a 720 by 456 map on a 1080 px wide screen gives
        // mHeight 1080*456/720 = 684.
        mHeight = mWidth * height/width;

        // 1.0F forces float division; with the example above ration is 1080/720 = 1.5.
        ration = 1.0F * mWidth/width;

        LogPrint.iPrint(null,"mWidth:mHeight","old="+width+"|"+height+"viewgroup="+mWidth+"|"+mHeight+"--bitmap="+map.getWidth()+"|"+map.getHeight()+"ration="+ration);
        Bitmap src = scaleBitmap(map,ration,ration);
        imageView.setImageBitmap(src);

        ViewGroup.LayoutParams params = new LayoutParams(mWidth,mHeight);
        imageView.setLayoutParams(params);

        // Sizes this view itself to the scaled map, reusing its layout params if it already has
        // them or creating FrameLayout params otherwise.
        ViewGroup.LayoutParams mParams = getLayoutParams();
        if(mParams == null){
            mParams = new LayoutParams(mWidth,mHeight);
        }else{
            mParams.width = mWidth;
            mParams.height = mHeight;
        }

        LogPrint.iPrint(null,"mWidth:mHeight","old="+width+"|"+height+"viewgroup="+mWidth+"|"+mHeight+"--bitmap="+src.getWidth()+"|"+src.getHeight()+"ration="+ration);
        setLayoutParams(mParams);

        // The map is added first so the markers added by addElement draw on top of it.
        addView(imageView);
        addElement();

        recycleBitmap(map);
        initListener();
    }

    private void recycleBitmap(Bitmap bitmap){
        if(bitmap != null){
            bitmap.recycle();
        }
    }

    private void initListener(){
    }

    /**
     * Sets the target density to the resource's own density, so the decoder does not scale for the
     * screen density and the bitmap keeps the file's pixel size; scaling is then done explicitly
     * by ration.
     */
    private Bitmap decodeResource(Resources resources, int id,BitmapFactory.Options opts){
        TypedValue value = new TypedValue();
        //读取资源值
        resources.getValue(id,value,true);
        //添加target密度
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources,id,opts);
    }

    private Bitmap decodeResource(Resources resources, int id){
        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return decodeResource(resources,id,opts);
    }

    /**
     * Returns the bitmap scaled by the two factors through a Matrix, with filtering off; the
     * caller still owns the source bitmap.
     */
    private Bitmap scaleBitmap(Bitmap bitmap,float widthRation,float heightRation){
        Matrix matrix = new Matrix();
        matrix.postScale(widthRation,heightRation);
        LogPrint.iPrint(null,"mWidth:mHeight","--bitmap="+bitmap.getWidth()+"|"+bitmap.getHeight()+"ration="+ration);
        Bitmap b = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,false);
        LogPrint.iPrint(null,"mWidth:mHeight","--b"+b.getWidth()+"|"+b.getHeight()+"ration="+b.getWidth()*1.0f / bitmap.getWidth());
        return b;
    }

    /**
     * Rounds to the nearest pixel for non-negative inputs, e.g. 91 at ration 1.5 is 136.5, and
     * adding 0.5 then truncating gives 137.
     */
    private int scale(int d,float ration){
        return (int) (d*ration+0.5);
    }

    /**
     * Each marker gets its type, a square side length in map-bitmap pixels and its checked and
     * unchecked drawables, and is then placed and added.
     */
    private void addElement(){
        this.elements = new FmapElement[6];
        for(int i = 0 ; i < 6 ; i ++){
            FmapElement element = new FmapElement(context);
            switch (i){
                case 0:
                    element.setSrc(FmapElement.TYPE_BEIMEI,90, R.drawable.map_1_check, R.drawable.map_1_beimei);
                    break;
                case 1:
                    element.setSrc(FmapElement.TYPE_OUZHOU,106,R.drawable.map_2_check,R.drawable.map_2_ouzhou);
                    break;
                case 2:
                    element.setSrc(FmapElement.TYPE_YAHZOU,70,R.drawable.map_3_check,R.drawable.map_3_yazhou);
                    break;
                case 3:
                    element.setSrc(FmapElement.TYPE_NANMEI,92,R.drawable.map_4_check,R.drawable.map_4_nanmeizhou);
                    break;
                case 4:
                    element.setSrc(FmapElement.TYPE_FEIZHOU,62,R.drawable.map_5_check,R.drawable.map_5_feizhou);
                    break;
                case 5:
                    element.setSrc(FmapElement.TYPE_DAYANGZHOU,100,R.drawable.map_6_check,R.drawable.map_6_dayangzhou);
                    break;

            }
            elements[i]= element;
            // initPos must run before addView: it writes margins into the marker's existing layout
            // params object without calling setLayoutParams, and addView picks up those params.
            initPos(element);
            this.addView(element);
        }
    }

    /**
     * Attaches the continent id for the marker's type when initMap found one, then sets its
     * top-left margins from fixed map-bitmap coordinates times ration.
     */
    private void initPos(FmapElement element)
    {
        final FrameLayout.LayoutParams params = (LayoutParams) element.getLayoutParams();

        if(!CommonUtil.isEmpty(map)) {
            String id = map.get(element.type);
            if (!CommonUtil.isEmpty(id)) {
                element.setContinentId(id);
            }
        }

        switch (element.type)
        {
            case FmapElement.TYPE_BEIMEI:
                // Example: at ration 1.5 this marker sits 98*1.5 = 147 px from the left and 40*1.5
                // = 60 px from the top; initParams truncates rather than rounds.
                element.initParams(params,98,40,ration);
                break;

            case FmapElement.TYPE_OUZHOU :
                element.initParams(params,348,36,ration);
                break;

            case FmapElement.TYPE_YAHZOU :
                element.initParams(params,528,70,ration);
                break;

            case FmapElement.TYPE_NANMEI :
                element.initParams(params,196,198,ration);
                break;

            case FmapElement.TYPE_FEIZHOU :
                element.initParams(params,368,228,ration);
                break;

            case FmapElement.TYPE_DAYANGZHOU:
                element.initParams(params,588,206,ration);
                break;
        }

    }

    /**
     * One marker: an image view inside a square frame, with a type, a checked and an unchecked
     * drawable, and a state. As an inner class it shares the outer view's resources, ration,
     * listener and marker array.
     */
    public class FmapElement extends FrameLayout implements OnClickListener {
        String[] names;
        public FmapElement(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public FmapElement(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        public FmapElement(Context context) {
            this(context, null);
        }



        public static final int  TYPE_BEIMEI = 0 ;
        public static final int TYPE_OUZHOU = 1 ;
        public static final int TYPE_YAHZOU = 2 ;
        public static final int TYPE_NANMEI = 3 ;
        public static final int TYPE_FEIZHOU = 4 ;
        public static final int TYPE_DAYANGZHOU = 5 ;


        /**
         * Drawable ids for the two states; both stay -1 until setSrc runs.
         */
        private int check = -1;
        private int noCheck = -1;
        /**
         * STATE_NO until setSrc makes it STATE_NOCHECK; check(true) and check(false) then switch
         * it between STATE_CHECK and STATE_NOCHECK.
         */
        private int state = STATE_NO;
        private int type = -1;

        private ImageView mImageView;

        public static final int STATE_NO = 0 ;
        public static final int STATE_CHECK = 1 ;
        public static final int STATE_NOCHECK = 2 ;

        private String continentId;


        /**
         * Wrap-content FrameLayout params are set here, so setSrc and initPos can cast and edit
         * getLayoutParams without a null check.
         */
        private void init(){
            LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            setLayoutParams(mParams);
            mImageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            removeAllViews();
            mImageView.setLayoutParams(params);
            addView(mImageView);
            state = STATE_NO;
            setOnClickListener(this);
        }

        /**
         * d is the square side in map-bitmap pixels, converted with scale(d, ration). The
         * unchecked image here is decoded without ration scaling and fitted to the square with
         * CENTER_CROP, while later state changes go through setImageBitmap, which does scale by
         * ration.
         */
        public void setSrc(int type, int d,int check, int noCheck){
            this.check = check;
            this.noCheck = noCheck;
            this.state = STATE_NOCHECK;
            this.type = type;
            Bitmap bitmap = decodeResource(r,noCheck);
            mImageView.setImageBitmap(bitmap);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = (LayoutParams) getLayoutParams();
            int len = scale(d,ration);
            params.width = len;
            params.height = len;
            setLayoutParams(params);
        }

        public String getContinentId(){
            return continentId;
        }

        public void setContinentId(String id){
            continentId = id;
        }

        /**
         * Unchecks every marker first, this one included, so the listener gets six uncheck calls,
         * and then checks this one; tapping the marker that is already checked selects it again.
         */
        @Override
        public void onClick(View v) {
            initElementState();
            if(state != STATE_NO){
                check(true);
            }
        }

        /**
         * Sets the state, swaps in the matching drawable scaled by ration, then notifies the
         * listener. It leaves other markers alone, so single selection depends on callers
         * unchecking them first.
         */
        public void check(boolean ischeck){
            if(ischeck){
                state = STATE_CHECK;
                recycleImage();
                setImageBitmap(check);
                if(onElementCheckChangeListener!= null){
                    onElementCheckChangeListener.onElementCheck(type,this);
                }
            }else{
                state = STATE_NOCHECK;
                recycleImage();
                setImageBitmap(noCheck);
                if(onElementCheckChangeListener!= null){
                    onElementCheckChangeListener.onElementUnCheck(type,this);
                }
            }
        }
        /**
         * Decodes the drawable at its own density, shows a copy scaled by ration, then recycles
         * the decoded bitmap.
         */
        private void setImageBitmap(int id){
            Bitmap bitmap = decodeResource(r,id);
            mImageView.setImageBitmap(scaleBitmap(bitmap,ration,ration));
            recycleBitmap(bitmap);
        }
        private void recycleImage(){
        }

        /**
         * Margins here are map-bitmap pixels times ration, truncated; unlike the five-margin
         * overload it sets no gravity and does not call setLayoutParams.
         */
        public void initParams(FrameLayout.LayoutParams params,int x,int y,float ration){
            params.leftMargin = (int) (x*ration);
            params.topMargin = (int) (y*ration);
        }

        /**
         * Margins are in the 750 by 475 virtual space and converted with integer math, e.g. a left
         * margin of 98 with mWidth 1080 becomes 1080*98/750 = 141. Only positive margins are
         * applied. The first gravity flag replaces the unspecified value -1 instead of being OR-ed
         * into it, because -1 has every bit set.
         */
        public void initParams(FrameLayout.LayoutParams params,int lefMargin,int topMargin,int rightMargin ,int bottomMargin){
            if(lefMargin > 0 ){
                if(params.gravity< 0){
                    params.gravity = Gravity.LEFT;
                }else{
                    params.gravity |= Gravity.LEFT;
                }
                params.leftMargin =  mWidth*lefMargin/VirWidth;
            }
            if(topMargin > 0){
                if(params.gravity < 0){
                    params.gravity = Gravity.TOP;
                }else{
                    params.gravity |= Gravity.TOP;
                }
                params.topMargin =mHeight*topMargin/VirHeight;
            }
            if(rightMargin > 0){
                if(params.gravity < 0){
                    params.gravity = Gravity.RIGHT;
                }else{
                    params.gravity |= Gravity.RIGHT;
                }
                params.rightMargin = mWidth*rightMargin/VirWidth;
            }
            if(bottomMargin > 0){
                if(params.gravity < 0){
                    params.gravity = Gravity.BOTTOM;
                }else{
                    params.gravity |= Gravity.BOTTOM;
                }
                params.bottomMargin =mHeight*bottomMargin/VirHeight;
            }
            setLayoutParams(params);
        }

        public int getState() {
            return state;
        }

        /**
         * Loads the name array on first use and returns the entry at the type index, or an empty
         * string for a type outside the array, such as -1 before setSrc.
         */
        private String getName(int type){
            if(CommonUtil.isEmpty(names)){
                names = r.getStringArray(R.array.switch_country_zhou);
            }
            return type >= 0 && type < names.length ? names[type] : "";
        }

        public String getName(){
            return getName(type);
        }
    }

    /**
     * Puts every marker into STATE_NOCHECK with its unchecked image, firing onElementUnCheck for
     * each one.
     */
    private void initElementState(){
        if(elements!= null){
            for(int i = 0 ; i < elements.length;i++){
                elements[i].check(false);
            }
        }
    }

    /**
     * Selects the marker with the given type and returns it, or returns null and changes nothing
     * when no marker has that type. element holds the last marker examined, and reaching the final
     * index without a match clears it.
     */
    public  FmapElement  check(int type){
        FmapElement element = null;
        if(elements!= null){
            for(int i = 0 ; i < elements.length;i++){
                element= elements[i];
                if(element.type == type){
                    break;
                }
                if(i == elements.length -1){
                    element = null;
                }
            }
            if(element!= null){
                initElementState();
                element.check(true);
            }
        }
        return element;
    }

    /**
     * Returns the first marker in STATE_CHECK, or null when none is checked.
     */
    public FmapElement getCurrentElement(){
        FmapElement element = null;
        if(elements!= null){
            for(int i = 0 ; i < elements.length;i++){
                if(elements[i].state == FmapElement.STATE_CHECK){
                    element= elements[i];
                    break;
                }
            }
        }
        return element;
    }

    List<Continent> continents;
    /**
     * Keys are indexes into switch_country_zhou, which equal marker types, and values are the ids
     * of continents with matching names. A name with no match gets no key, so its marker keeps a
     * null continentId.
     */
    Map<Integer,String> map;
    String[] name ;

    private void initMap(){
        map = new HashMap<Integer , String>();
        name = getResources().getStringArray(R.array.switch_country_zhou);
        int len = continents.size();
        // Matching is exact string equality, and for each name the first continent that matches
        // wins.
        for(int i = 0 ; i < name.length ; i++){
            for(int j = 0 ; j < len ; j++ ){
                if(name[i].equals(continents.get(j).getName())){
                    map.put(i,continents.get(j).getId());
                    break;
                }
            }
        }
    }

    public int getScreeWidth() {
        return screeWidth;
    }

    public void setScreeWidth(int screeWidth) {
        this.screeWidth = screeWidth;
    }

    public int getScreeHeight() {
        return screeHeight;
    }

    public void setScreeHeight(int screeHeight) {
        this.screeHeight = screeHeight;
    }

    public Resources getR() {
        return r;
    }

    public void setR(Resources r) {
        this.r = r;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getmWidth() {
        return mWidth;
    }

    /**
     * These setters only store values; after construction mWidth and mHeight are read only by the
     * five-margin initParams, so changing them does not resize the map.
     */
    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public OnElementCheckChangeListener getOnElementCheckChangeListener() {
        return onElementCheckChangeListener;
    }

    public void setOnElementCheckChangeListener(OnElementCheckChangeListener onElementCheckChangeListener) {
        this.onElementCheckChangeListener = onElementCheckChangeListener;
    }


}
