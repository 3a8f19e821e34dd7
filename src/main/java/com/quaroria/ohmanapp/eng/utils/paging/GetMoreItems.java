package com.quaroria.ohmanapp.eng.utils.paging;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Pages over one list held in memory. setTotalItems supplies the list, setCurrentItems fills the
 * pages loaded so far, and setAddItems appends the next page.
 */
public class GetMoreItems {
    private int PAGE_ITEM_COUNT = 20; // 한 화면에 보여질 아이템 갯수
    private int CURRENT_PAGE = 1;
    private int CURRENT_ITEM = 0;
    private int TOTAL_ITEM_COUNT = 0;

    private ArrayList<ContentValues> mItemsTotal;

    private boolean mIsRefreshing = false;

    private GetMoreItemsCallback mCallback;	// 상위 인터페이스 핸들
    /**
     * 생성자, 아이템카운트 초기화
     */
    public GetMoreItems() {
        initItemCount();
    }

    /************************************
     * 아이티카운트 초기화
     ************************************/
    public void initItemCount(){
        // Resets the counters only. The page size, the held list and the callback are kept.
        CURRENT_PAGE = 1;
        CURRENT_ITEM = 0;
        TOTAL_ITEM_COUNT = 0;
        mIsRefreshing = false;
    }

    /************************************
     * 한 페이지에 보여질 아이템 갯수 설정
     ************************************/
    public void setPageItemCount(int pageItemCount) {
        PAGE_ITEM_COUNT = pageItemCount;
    }

    /************************************
     * 전체 아이템 숫자 설정
     ************************************/
    public void setTotalItems(ArrayList<ContentValues> items) {
        mItemsTotal = items;
        // The count is taken once here, so items added to that list later are not paged.
        TOTAL_ITEM_COUNT = items.size();
    }

    /************************************
     * 현재 페이지의 아이템 설정
     ************************************/
    public void setCurrentItems(ArrayList<ContentValues> items) {
        // Copies items from 0 up to PAGE_ITEM_COUNT * CURRENT_PAGE, capped at the total, and
        // leaves CURRENT_ITEM at the count copied. Items are appended, so the target list must
        // start empty or rows repeat. Example: with 45 items and 20 per page, page 1 copies 20 and
        // sets CURRENT_ITEM to 20.
        if(TOTAL_ITEM_COUNT > PAGE_ITEM_COUNT * CURRENT_PAGE) {
            for (CURRENT_ITEM=0; CURRENT_ITEM < PAGE_ITEM_COUNT * CURRENT_PAGE; CURRENT_ITEM++) {
                items.add(mItemsTotal.get(CURRENT_ITEM));
            }
        } else {
            for (CURRENT_ITEM=0; CURRENT_ITEM < TOTAL_ITEM_COUNT; CURRENT_ITEM++) {
                items.add(mItemsTotal.get(CURRENT_ITEM));
            }
        }
    }

    /************************************
     * 다음 페이지의 아이템 가져오기
     ************************************/
    public void setAddItems(ArrayList<ContentValues> items) {
        // 이전 아이템에서 부터 PAGE_ITEM_COUNT 만큼 add
        if(TOTAL_ITEM_COUNT >= CURRENT_ITEM + PAGE_ITEM_COUNT) {
            // Continuing the example, 20 + 20 is not more than 45, so items 20 to 39 are copied
            // and CURRENT_ITEM ends at 40.
            int end = CURRENT_ITEM + PAGE_ITEM_COUNT;
            for(int i = CURRENT_ITEM; i < end; i++) {
                items.add(mItemsTotal.get(CURRENT_ITEM));
                CURRENT_ITEM = i + 1;
            }
        } else {
            // The last partial page is copied here: from 40 only items 40 to 44 remain.
            for(int i = CURRENT_ITEM; i < TOTAL_ITEM_COUNT; i++) {
                items.add(mItemsTotal.get(CURRENT_ITEM));
                CURRENT_ITEM = i + 1;
            }
        }

        // The page counter advances even when nothing was copied.
        CURRENT_PAGE++;
        try {
            // Blocks the calling thread for one second after every page.
            Thread.sleep(1000);
        } catch (Exception e) { }
    }

    /************************************
     * 전체 아이템 갯수 가져오기
     ************************************/
    public int getTotalItemCount() {
        return TOTAL_ITEM_COUNT;
    }

    /************************************
     * 더 가져올 아이템이 있는지 확인하고 비동기로 아이템 가져오기
     ************************************/
    public void getMoreItems() {
        // A load starts only when none is running and items remain. With 45 items and CURRENT_ITEM
        // at 45, nothing starts.
        if( !mIsRefreshing && TOTAL_ITEM_COUNT > CURRENT_ITEM ) {
            // 데이터 가져오기 시작
            new GetMoreItemsTask().execute();
        }
    }

    /************************************
     * AsyncTask를 이용하여 비동기로 아이템 가져오기
     ************************************/
    private class GetMoreItemsTask extends AsyncTask<Void, Integer, Integer> {
        public GetMoreItemsTask() {
            super();
        }

        protected Integer doInBackground(Void... params)
        {
            // 이곳에서 백그라운드로 할 작업을 구현

            if(mCallback != null) {
                // This callback runs on the background thread.
                mCallback.doInBackgroundCallback();
            }

            return null;
        }

        protected void onPreExecute() {
            // 이곳에서 작업을 수행하기 전에 준비를 위한 구현
            mIsRefreshing = true;

            // mIsRefreshing is set on the UI thread before doInBackground starts, so a second
            // getMoreItems call during the load is ignored.
            if(mCallback != null){
                mCallback.onPreExecuteCallback();
            }
        }

        protected void onPostExecute(Integer result) {
            // 작업 종료 후 콜백 호출

            if(mCallback != null) {
                mCallback.onPostExecuteCallback();
            }

            // The flag is cleared only after onPostExecuteCallback returns, so a getMoreItems call
            // made inside that callback is ignored.
            mIsRefreshing = false;
        }

        protected void onCancelled() {
            // 작업이 도중에 취소될 경우 수행할 구현
            super.onCancelled();

            // Cancellation also clears the flag. Otherwise no further page could ever load.
            mIsRefreshing = false;
        }

        protected void onCancelled(Integer result) {
            // 백그라운드 작업이 취소 되었을 때 수행할 구현
            super.onCancelled(result);

            mIsRefreshing = false;
        }
    }


    // 사용자가 만들어야 하는 인터페이스
    public interface GetMoreItemsCallback {
        void onPreExecuteCallback();	// 작업 준비시 호출
        void onPostExecuteCallback();	// 처리 종료시 호출
        void doInBackgroundCallback();	// doInBackground()시 호출
    }

    public void setCallback(GetMoreItemsCallback callback){
        mCallback = callback;
    }
}
