/*
 * Shows one of three test pages in a fragment. The page is chosen by the integer "pageNo" inside
 * the "params" argument, and the fragment loads remote images into three image views with Glide.
 * onCreateView calls getLayout before init, so the arguments must already be set through
 * newInstance(ContentValues). All eight buttons share the onClick dispatcher. Buttons 1–3 ask the
 * hosting TestMainActivity to swap in another page. The five menu buttons each start an activity
 * with a "type" extra and then show a toast.
 */
package com.quaroria.ohmanapp.eng.test;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.ResizableImageView;
import com.quaroria.ohmanapp.eng.imageview.RoundTransform;

public class TestFragLayout extends BaseFragment implements View.OnClickListener {

    /**
     * All of these fields are filled in init; they stay null until onCreateView has run.
     */
    Button btn1, btn2, btn3;
    Button btnMenu1;
    Button btnMenu2;
    Button btnMenu3;
    Button btnMenu4;
    Button btnMenu5;

    ImageView img1;
    ResizableImageView img2, img3;

    /**
     * Sets no arguments, while getLayout reads "params" from the arguments, so use the
     * ContentValues overload for any fragment that will be shown.
     */
    public static TestFragLayout newInstance() {
        TestFragLayout frag = new TestFragLayout();
        return frag;
    }

    /**
     * Wraps params in a Bundle under the key "params", which is the key getLayout reads back.
     */
    public static TestFragLayout newInstance(ContentValues params) {
        TestFragLayout frag = new TestFragLayout();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout id is resolved from the arguments first. attachToRoot is false because the
        // fragment manager attaches the returned view itself.
        View v = inflater.inflate(getLayout(), container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        // All three page layouts are expected to define every id looked up here, because the
        // listeners below are set without null checks.
        btn1 = (Button) v.findViewById(R.id.btn_1);
        btn2 = (Button) v.findViewById(R.id.btn_2);
        btn3 = (Button) v.findViewById(R.id.btn_3);

        btnMenu1 = (Button) v.findViewById(R.id.btn_menu1);
        btnMenu2 = (Button) v.findViewById(R.id.btn_menu2);
        btnMenu3 = (Button) v.findViewById(R.id.btn_menu3);
        btnMenu4 = (Button) v.findViewById(R.id.btn_menu4);
        btnMenu5 = (Button) v.findViewById(R.id.btn_menu5);

        img1 = (ImageView) v.findViewById(R.id.img1);
        // The layout must declare img2 and img3 as ResizableImageView, or these casts throw
        // ClassCastException.
        img2 = (ResizableImageView) v.findViewById(R.id.img2);
        img3 = (ResizableImageView) v.findViewById(R.id.img3);

        // Registering the fragment itself means a single onClick handles every button and tells
        // them apart by view id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);

        btnMenu1.setOnClickListener(this);
        btnMenu2.setOnClickListener(this);
        btnMenu3.setOnClickListener(this);
        btnMenu4.setOnClickListener(this);
        btnMenu5.setOnClickListener(this);

        Glide.with(this).load("http://www.app-images.example/Android_Jsp_Project/imgView/stImg.jsp?imgNm=userone_20160321090340291.jpg").bitmapTransform(new RoundTransform(getContext(), 20)).into(img1);

        // thumbnail(0.1f) first shows the same image at a tenth of the target size; for a 400x300
        // view that is 40x30. The full image then replaces it.
        Glide.with(this).load("http://www.app-images.example/Android_Jsp_Project/imgView/stImg.jsp?imgNm=usertwo_20160321111726990.jpg").thumbnail(0.1f).into(img2);

        // This request is only built here and not started. It runs when passed to thumbnail() on
        // the next line, loading the smaller file in parallel with the full one.
        DrawableTypeRequest<String> thumbnailRequest = Glide
                .with(this)
                .load("http://www.app-images.example/Android_Jsp_Project/imgView/stImg.jsp?imgNm=bigimg13_thumb.jpg");

        Glide.with(this).load("http://www.app-images.example/Android_Jsp_Project/imgView/stImg.jsp?imgNm=bigimg13.jpg").thumbnail(thumbnailRequest).into(img3);

        // The rounded URL request above is cancelled, so img1 ends up with the "data" bitmap from
        // the hosting activity's intent (Glide 3 has no loader for a Bitmap model).
        Bundle extras = getActivity().getIntent().getExtras();
        // This expects the hosting activity's intent to carry extras that include a "data" Bitmap.
        Bitmap bmp = extras.getParcelable("data");
        // Clearing must come before setImageBitmap, or the URL load could finish later and
        // overwrite the intent bitmap.
        Glide.clear(img1);
        img1.setImageBitmap(bmp);

    }

    /**
     * Starts from layout1 as the fallback. pageNo 2 gives layout2 and 3 gives layout3, while any
     * other value, such as 7, keeps layout1.
     */
    private int getLayout() {

        int layout = R.layout.frag_test_layout1;

        ContentValues params = getArguments().getParcelable("params");
        // getAsInteger returns an Integer that is unboxed here, so params must contain "pageNo".
        int pageNo = params.getAsInteger("pageNo");

        switch (pageNo) {
            case 1:
                layout = R.layout.frag_test_layout1;
                break;
            case 2:
                layout = R.layout.frag_test_layout2;
                break;
            case 3:
                layout = R.layout.frag_test_layout3;
                break;
        }

        return layout;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The cast requires this fragment to be hosted by TestMainActivity, which replaces it
            // with a new fragment for the chosen page.
            case R.id.btn_1:
                ((TestMainActivity) getActivity()).fragmentReplace(1);
                break;
            case R.id.btn_2:
                ((TestMainActivity) getActivity()).fragmentReplace(2);
                break;
            case R.id.btn_3:
                ((TestMainActivity) getActivity()).fragmentReplace(3);
                break;
            case R.id.btn_menu1: {
                Intent intent = new Intent(getActivity(), TestActivity.class);
                // With SINGLE_TOP, an existing instance at the top of the task is reused instead
                // of stacking a duplicate.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "1");
                // startActivityFade, startActivityLeft, startActivityRight and startActivityDown
                // come from BaseFragment; each menu button uses a different one.
                startActivityFade(intent);

                // The toast shows the raw numeric resource id between the Korean words for
                // "button" and "click".
                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.btn_menu2: {
                // Only "type" is passed, so TestLoginactivity sees no "loginInfo" flag and checks
                // the stored login first.
                Intent intent = new Intent(getActivity(), TestLoginactivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "2");
                startActivityLeft(intent);
                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.btn_menu3: {
                Intent intent = new Intent(getActivity(), TestMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "3");
                startActivityRight(intent);

                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.btn_menu4: {
                Intent intent = new Intent(getActivity(), TestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "4");
                startActivityDown(intent);

                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.btn_menu5: {
                Intent intent = new Intent(getActivity(), TestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "5");
                // Unlike the other menu buttons, this one uses the plain framework startActivity
                // with no BaseFragment helper.
                startActivity(intent);

                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        }

    }

}
