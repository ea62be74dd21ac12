/*
 * Renders one list row per upload record, showing a thumbnail, the file name and one of three
 * states: upload in progress, upload failed, or done with size, time and a share button. Progress
 * arrives separately through two maps keyed by the record's sequence as a string. getView copies
 * those values onto the record and drops the map entries once progress passes 100 or the state is
 * 3. The Context must be a FizzlinkActivity, which supplies the image loader and the share and
 * cancel actions. isEnabled applies the same state tests as getView, so only finished rows are
 * clickable.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.FizzlinkActivity;
import com.dornebex.util.AlbusUtils;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Fizzlink;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.dornebex.R;

public class FizzlinkAdapter extends BaseAdapter {

	private static final String TAG = "FizzlinkAdapter";

	Context mContext;
	/**
	 * Raw list of Fizzlink records, cast on every access; it must not be null, since the
	 * constructor reads its size.
	 */
	private List mFizzlink;
	/**
	 * Sequence string to Integer upload percent, read and pruned by getView and filled by
	 * setUpdateProgress.
	 */
	protected Map mProgressMap = new HashMap();
	/**
	 * Sequence string to Integer upload state under the same keys; state 3 makes getView drop both
	 * entries.
	 */
	protected Map mProgressStateMap  = new HashMap();

	/**
	 * 생성자
	 *
	 * @param context
	 * @param fizzlink
	 */
	public FizzlinkAdapter(Context context, List fizzlink) {
		mContext = context;
		mFizzlink = fizzlink;
		Log.d(TAG,"fizz="+mFizzlink.size());
	}

	/**
	 * 특정 이미지를 캐시로부터 삭제한다.
	 */
	public void clearImageCacheByLink(String link){

		// The cache key is the thumbnail's absolute path, the same key getView passes to
		// loadImage, so the next bind reloads the image.
		File mThumbFile = CatfishPhotoStorage.getThumbStream(mContext, link);
		if(mThumbFile != null){
			((FizzlinkActivity) mContext).getLocalImageLoader().removeCache(
					String.valueOf(mThumbFile.getAbsolutePath()));
		}

	}

	/**
	 * 가장 최근에 업로드한 이미지의 캐시로부터 삭제한다.
	 */
	public void clearLastUploadedImageCache(){

		//최근 업로드 이미지 캐쉬 삭제
		Fizzlink fiz = (Fizzlink) mFizzlink.get(0);

		// The first list entry is taken as the latest upload, so the list must not be empty when
		// this is called.
		File mThumbFile = CatfishPhotoStorage.getThumbStream(mContext, fiz.getLink());
		if(mThumbFile != null){
			((FizzlinkActivity) mContext).getLocalImageLoader().removeCache(
					String.valueOf(mThumbFile.getAbsolutePath()));
		}
	}


	/**
	 *
	 * 아이템의 개수를 반환한다.
	 *
	 * @return int
	 */
	@Override
	public int getCount() {
		return mFizzlink.size();
	}

	/**
	 *
	 * position에 해당하는 아이템을 반환한다.
	 *
	 * @return Fizzlink
	 */
	@Override
	public Fizzlink getItem(int position) {
		return (Fizzlink) mFizzlink.get(position);
	}

	/**
	 *
	 * position에 해당하는 아이템의 id를 반환한다.
	 *
	 * @return long
	 */
	@Override
	public long getItemId(int position) {

		// indexOf returns the first element equal to the item, which is this position unless an
		// earlier element compares equal.
		return mFizzlink.indexOf(getItem(position));
	}

	/**
	 *
	 * 리스트 뷰에 표시될 화면을 반환한다.
	 *
	 * @return View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_fizzlink, null);

			// KitKat and newer follow the locale direction, API 17 to 18 force left to right, and
			// older versions skip the call.
			if(Utils.hasKitKat()) {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			}else if(Utils.hasJellyBeanMR1()){
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}


			holder = new ViewHolder();
			holder.mIvThumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
			holder.mIvShare = (ImageView) convertView.findViewById(R.id.iv_share);
			holder.mIvCancel = (ImageView) convertView.findViewById(R.id.iv_cancel);
			holder.mFileTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mFileDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.mProgress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
			holder.mRlUploadContainer = (RelativeLayout) convertView.findViewById(R.id.rl_upload_container);
			holder.mTvUploadProgress = (TextView) convertView.findViewById(R.id.tv_upload_progress);

			// Clipping to the outline is only requested on Lollipop MR1 and newer.
			if(Utils.hasLollipopMR1()) {
				//썸네일을 외곽선 모양에 맞춰 자른다
				holder.mIvThumbnail.setClipToOutline(true);
			}

			// The listener is attached once per inflated view and reads the record from the tag
			// set on each bind, so a recycled row shares the record it currently shows.
			holder.mIvShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Fizzlink fizzlink = (Fizzlink)v.getTag();
					((FizzlinkActivity)mContext).shareFizzlink(fizzlink);
				}
			});
			holder.mIvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Fizzlink fizzlink = (Fizzlink)v.getTag();
					((FizzlinkActivity)mContext).cancelUploadFizzlink(fizzlink);
				}
			});

			// attach holder object with row view
			convertView.setTag(holder);

		} else {
			// recycle holder to avoid findViewByid calls
			holder = (ViewHolder) convertView.getTag();

		}

		Fizzlink fizzlink = (Fizzlink) mFizzlink.get(position);
		int state = 0;
		// State stays 0 when no entry exists for this sequence.
		if (mProgressStateMap.containsKey(fizzlink.getSequence() + "")) {
			state = (int) mProgressStateMap.get(fizzlink.getSequence() + "");
		}


		if (mProgressMap.containsKey(fizzlink.getSequence() + "")) {
			Integer progress = (Integer) mProgressMap.get(fizzlink.getSequence() + "");
			// For example, progress 101 or state 3 copies the value onto the record and deletes
			// both entries, so later binds use the record alone; progress 0 or less leaves the
			// record unchanged.
			if (progress > 100 || state == 3) {
				mProgressMap.remove(fizzlink.getSequence() + "");
				mProgressStateMap.remove(fizzlink.getSequence() + "");
				fizzlink.setProgress(progress);
			} else if (progress > 0) {
				fizzlink.setProgress(progress);
			}
			Log.d(TAG, "progresss : " + fizzlink.getSequence() + "progresss : " + progress);
		}

	    Log.d(TAG, position + "-" + fizzlink.getLink());

		File mThumbFile;
		String fileTitle = "";
		mThumbFile = CatfishPhotoStorage.getThumbStream(mContext, fizzlink.getLink());
	    boolean isImageCached = false;

	    // A cached thumbnail is used only for multimedia files whose thumbnail file exists;
	    // anything else gets a type icon from the file path.
	    if (mThumbFile != null && mThumbFile.exists() && Utils.isMultimediaFile(fizzlink.getFilePath())) {
		  ((FizzlinkActivity) mContext).getLocalImageLoader().loadImage(
				  String.valueOf(mThumbFile.getAbsolutePath()),holder.mIvThumbnail);
		  isImageCached = true;
	    }

	    if (!isImageCached) {
	      Bitmap bmp = BitmapFactory
	          .decodeResource(mContext.getResources(),  AlbusUtils.getIconFileThumb(fizzlink.getFilePath()));
	      holder.mIvThumbnail.setImageBitmap(bmp);
	    }
	    //파일이름 설정
		if(fizzlink.getFilePath() != null) {
			// The title is the last path segment; with no path the title stays empty.
			File file = new File(fizzlink.getFilePath());
			fileTitle = file.getName();
			if(fileTitle == null)
				fileTitle = "";
		}

	    holder.mFileTitle.setText(fileTitle);

		int progress = fizzlink.getProgress();
		String tmpSize = Utils.getFileSize(fizzlink.getDataSize());

		Log.d(TAG, "progress=" + progress);
		// Progress 1 to 100 means uploading: the bar and cancel show and share hides; 101, after
		// it was copied from the map, falls through to the link checks.
		if (progress > 0 && progress <= 100) {
			holder.mRlUploadContainer.setVisibility(View.VISIBLE);
			holder.mFileDesc.setVisibility(View.GONE);
			holder.mProgress.setProgress(progress);

			holder.mIvShare.setVisibility(View.INVISIBLE);
			// Cancel visibility is changed only when it differs, since recycled rows keep the
			// previous row's visibility.
			if(holder.mIvCancel.getVisibility() == View.GONE)
				holder.mIvCancel.setVisibility(View.VISIBLE);
			holder.mIvCancel.setTag(fizzlink);
			holder.mTvUploadProgress.setText(progress + "%" + " " + tmpSize);
		} else if (fizzlink.getLink() == null || fizzlink.getLink().equals("0") || fizzlink.getLink().equals("")) {
		//링크가 없으면 업로드 실패로 표시
			holder.mRlUploadContainer.setVisibility(View.GONE);
			// Reached when the link is null, "0" or empty: the row shows the failure text with
			// cancel available and share removed.
			holder.mFileDesc.setVisibility(View.VISIBLE);
			holder.mIvShare.setVisibility(View.GONE);
			if(holder.mIvCancel.getVisibility() == View.GONE)
				holder.mIvCancel.setVisibility(View.VISIBLE);
			holder.mIvCancel.setTag(fizzlink);
			holder.mFileDesc.setText(mContext.getString(R.string.fizzlink_upload_failed));
		} else {

			// Finished upload: size and time are shown, cancel is hidden and share gets the record
			// as its tag.
			holder.mRlUploadContainer.setVisibility(View.GONE);
			holder.mFileDesc.setVisibility(View.VISIBLE);
			holder.mIvShare.setVisibility(View.VISIBLE);

			// submitTime 설정
			String meridiem;

			// The timestamp is turned into a string before formatting.
			meridiem = AlbusUtils.getLastChatTimeActivities(fizzlink.getTimeStamp()+"", mContext, false);

			holder.mFileDesc.setText(tmpSize + " " + meridiem);

			if(holder.mIvCancel.getVisibility() == View.VISIBLE)
				holder.mIvCancel.setVisibility(View.GONE);
			holder.mIvShare.setTag(fizzlink);
		}

		// The background is set on every bind so a recycled view never keeps another row's
		// selection look.
		if(fizzlink.isSelected()) {
			//선택 상태일 경우
			convertView.setBackgroundResource(R.drawable.item_selected_bg);
		}else{
			//선택 해제 상태일 경우
			convertView.setBackgroundResource(R.drawable.list_selector);
		}


		return convertView;

	}

	/**
	 * Caches the row's child views on the row's tag so rebinding skips findViewById.
	 */
	static class ViewHolder {
		ImageView mIvThumbnail;
		ImageView mIvShare;
		ImageView mIvCancel;
		TextView mFileDesc;
		TextView mFileTitle;
		ProgressBar mProgress;
		public RelativeLayout mRlUploadContainer;
		public TextView mTvUploadProgress;
	}

	/**
	 * 파일 완료된 업로드 인지 아닌지 체크 하기 위해
	 * @param position
	 * @return
	 */
	@Override
	public boolean isEnabled(int position) {
		Fizzlink fizzlink = (Fizzlink) mFizzlink.get(position);

		// Uploading and failed rows return false, the same tests getView uses to choose their
		// layout.
		if(fizzlink.getProgress() > 0 && fizzlink.getProgress() <= 100){
			return false;
		}else if (fizzlink.getLink() == null || fizzlink.getLink().equals("0") || fizzlink.getLink().equals("")){
			return false;
		}else{
			return super.isEnabled(position);
		}
	}

	/**
	 * 진행률 맵과 상태 맵을 교체한다.
	 * @param progress
	 * @param progressState
     */
	public void setProgress(Map progress, Map progressState ){
		// Both maps are replaced by reference, so the caller's maps receive the removals made in
		// getView and the puts from setUpdateProgress.
		mProgressMap = progress;
		mProgressStateMap = progressState;
	}


	/**
	 * 시퀀스에 해당하는 진행률과 상태를 저장한다.
	 * @param tag_Sequence
	 * @param progress
	 * @param state
     */
	public void setUpdateProgress(String tag_Sequence, int progress, int state){
		// The key must be the sequence's string form, since getView looks entries up with
		// getSequence() + ""; the row changes only on its next getView.
		mProgressMap.put(tag_Sequence, progress);
		mProgressStateMap.put(tag_Sequence, state);
	}
}
