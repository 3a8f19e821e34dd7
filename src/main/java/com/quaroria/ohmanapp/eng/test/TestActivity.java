/*
 * Shows a test screen that compares two ways to round an image's corners and add a border. The
 * button reads a corner radius and a border width from the two text fields and fetches a remote
 * image synchronously through Glide on a new thread. Back on the UI thread, it shows the image
 * drawn by roundCrop in img1 and loads it into the RoundedImageView img2 with the same radius and
 * border. Tapping img1 opens ImageViewerActivity with a fixed list of four image names, and the
 * type extra read at creation chooses the closing animation on back.
 */
package com.quaroria.ohmanapp.eng.test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.gallery.ImageViewerActivity;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class TestActivity extends BaseActivity {

    /**
     * intent로 전달받은 엑티비티 호출 타입 저장
     */
    String type; // 1:fade // 2:left // 3:right // 4:down

    /**
     * 테스트용 컴포넌트
     */
    EditText edit1;
    EditText edit2;
    Button btn1;
    ImageView img1;
    RoundedImageView img2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // The launching intent must carry extras, since without them getExtras returns null and
        // this line throws. A missing type key leaves type null.
        type = getIntent().getExtras().getString("type");

        init();
    }

    private void init(){

        edit1 = (EditText)findViewById(R.id.edit1);
        edit2 = (EditText)findViewById(R.id.edit2);

        btn1 = (Button)findViewById(R.id.btn1);
        img1 = (ImageView)findViewById(R.id.img1);
        img2 = (RoundedImageView)findViewById(R.id.img2);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Glide's get() blocks until the image is loaded, so the fetch runs on a
                    // separate thread and every view update goes through runOnUiThread.
                    Thread t = new Thread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                // edit1 holds the corner radius and edit2 the border width, both
                                // parsed as floats here, so a bad number is caught below.
                                final float round = Float.parseFloat(edit1.getText().toString());
                                final float border = Float.parseFloat(edit2.getText().toString());

                                // Waits for a 360 by 360 bitmap. A failed load surfaces as
                                // ExecutionException and an interrupt as InterruptedException, and
                                // each is only logged.
                                final Bitmap getImg = Glide.with(getApplicationContext()).load("http://img.example/Android_Jsp_Project/imgView/stImg.jsp?imgNm=user01_20160321090340291.jpg").asBitmap().into(360, 360).get();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // img2 loads the same address again through Glide's
                                        // asynchronous path, so the two views can finish at
                                        // different times.
                                        Glide.with(getApplicationContext()).load("http://img.example/Android_Jsp_Project/imgView/stImg.jsp?imgNm=user01_20160321090340291.jpg").into(img2);
                                        img1.setImageBitmap(roundCrop(getImg, round, border));
                                        img2.setBorderWidth(border);
                                        img2.setCornerRadius(round);
                                    }
                                });
                            } catch (InterruptedException e) {
                                Dlog.e(e.getMessage());
                            } catch (ExecutionException e) {
                                Dlog.e(e.getMessage());
                            }catch(Exception e){
                                Dlog.e(e.getMessage());
                            }
                        }
                    });
                    t.start();
                }catch(Exception e){
                    Dlog.e(e.getMessage());
                }
            }
        });
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                list.add("user02_20160321155214247.jpg");
                list.add("user03_20160321111647535.jpg");
                list.add("bigimg07.jpg");
                list.add("bigimg13.jpg");
                Intent i = new Intent(TestActivity.this, ImageViewerActivity.class);
                i.putStringArrayListExtra("IMAGES", list);
                i.putExtra("IMAGE_NO", 0);
                i.putExtra("FULL_SCREEN", 0);

                startActivity(i);
                Utils.getInstance().SetPreventButtonClick(v, 200);
            }
        });
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, with transparent rounded corners and an
     * optional light border; null input gives null.
     */
    private Bitmap roundCrop(Bitmap bitmap, float round, float borderWidth) {
        if (bitmap == null) { return null; }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        Rect outerRectangle = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(outerRectangle);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so the area outside the rounded rectangle
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, round, round, paint);

        // SRC_IN keeps the image's pixels only where the rounded rectangle was drawn, so the gray
        // fill serves just as the mask shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, outerRectangle, outerRectangle, paint);

        if (round > 0 && borderWidth > 0) {
            // Inset of the border rectangle from each edge. Example: round 20 with borderWidth 3
            // gives ceil(6.67) = 7 px. A borderWidth of 0 draws no border.
            int border = (int) Math.ceil(round / borderWidth);

            Paint paint2 = new Paint();
            // The border rectangle is shrunk by that inset on each side. The stroke, centered on
            // its outline, is then drawn over the image without the SRC_IN mode.
            Rect innerRectangle = new Rect(outerRectangle.left + border, outerRectangle.top + border, outerRectangle.right - border, outerRectangle.bottom - border);
            RectF rectF0 = new RectF(innerRectangle);
            paint2.setAntiAlias(true);
            paint2.setColor(0xffefefef);
            paint2.setStrokeWidth(borderWidth);
            paint2.setStyle(Paint.Style.STROKE);

            canvas.drawRoundRect(rectF0, round, round, paint2);
        }
        return output;
    }

    @Override
    public void onBackPressed() {

        // Types 1 to 4 map to the four inherited finish animations; any other string falls back to
        // the default back behavior.
        if(type.equals("1")){
            finishFade();
        }else if(type.equals("2")){
            finishLeft();
        }else if(type.equals("3")){
            finishRight();
        }else if(type.equals("4")){
            finishDown();
        }else{
            super.onBackPressed();
        }
    }
}
