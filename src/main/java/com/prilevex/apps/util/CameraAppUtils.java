/*
 * Launches camera or gallery picks for several image targets from the held Activity and turns the
 * result into a Bitmap. Camera launchers first insert an empty row into the external image
 * MediaStore, pass its uri as the capture output and keep it in mImageCaptureUri; album launchers
 * just start ACTION_PICK. Each launcher uses its own request code. The Activity must forward its
 * result to this object's onActivityResult, which branches on that code. Camera results are read
 * from the newest MediaStore row and the pending row is then deleted, while album results are
 * decoded from the returned uri, with a MediaStore load as a fallback.
 */
package com.prilevex.apps.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

public class CameraAppUtils {
	/**
	 * Host Activity that starts every intent and supplies the ContentResolver for all queries,
	 * inserts and deletes.
	 */
	Activity act;
	public CameraAppUtils(Activity act)
	{
		this.act= act;
		
	}
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. There they
	 * fall into a camera group and an album group, so a new code must be added to one of those
	 * case lists, or its results come back null.
	 */
	public static final int PICK_BG_FROM_CAMERA = 0;
	public static final int PICK_BG_FROM_ALBUM = 1;
	public static final int PICK_PT_FROM_CAMERA = 2;
	public static final int PICK_PT_FROM_ALBUM = 3;
	
	public static final int PICK_FACE_FROM_CAMERA = 4;
	public static final int PICK_FACE_FROM_ALBUM = 5;
	public static final int PICK_PROFILEPHOTO_FROM_ALBUM = 6;
	final private int MAX_WIDTH = 720;
	
	/**
	 * Rotation in degrees. Only setDegree changes it, to 90, 180 or 270, and it starts at 0.
	 */
	int degree;
	
	/**
	 * Row inserted by the latest camera launch; onActivityResult deletes and clears it. Only one
	 * capture can be pending, because a second launch overwrites the uri.
	 */
	private Uri mImageCaptureUri;
	
	Bitmap photo;	
	// 사진찍기를 클릭했을 때 호출되는 메서드
	
	public void doTakeBgFromPhotoAction() {
		 // 임시로 사용할 파일의 경로를 생성
                String url = "tmp_" +  String.valueOf(System.currentTimeMillis())+".jpg";
                
		// The row is created before the camera opens so that EXTRA_OUTPUT can point at it. The
		// millisecond timestamp in the title keeps titles apart between captures.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, url);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		mImageCaptureUri = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");		
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);		
		intent.putExtra("return-data", true);
		act.startActivityForResult(intent, PICK_BG_FROM_CAMERA);
	}

	/**
	 * 앨범에서 이미지 가져오기를 선택했을 때
	 */
	public void doTakeBgFromAlbumAction() {
		// 앨범 호출
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		act.startActivityForResult(intent, PICK_BG_FROM_ALBUM);
	}
	
	public void doTakePtFromPhotoAction() {
		 // 임시로 사용할 파일의 경로를 생성
		String url = "tmp_" +  String.valueOf(System.currentTimeMillis())+".jpg";
		// Same insert-then-capture flow as doTakeBgFromPhotoAction; only the request code differs.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, url);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		mImageCaptureUri = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");		
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);		
		intent.putExtra("return-data", true);
		act.startActivityForResult(intent, PICK_PT_FROM_CAMERA);
	}

	/**
	 * 앨범에서 이미지 가져오기를 선택했을 때
	 */
	public void doTakePtFromAlbumAction() {

		// 앨범 호출
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		act.startActivityForResult(intent, PICK_PT_FROM_ALBUM);
	}
	
	
	public void doTakeProfilePhotoFromAlbumAction(){
		// 앨범 호출
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Same picker as the other album launchers, reported under PICK_PROFILEPHOTO_FROM_ALBUM.
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		act.startActivityForResult(intent, PICK_PROFILEPHOTO_FROM_ALBUM);
	}
	
	
	/******************************************
	 * 얼굴 등록 Camera Call
	 ******************************************/
	public void doTakeFaceFromPhotoAction() {
		 // 임시로 사용할 파일의 경로를 생성
		String url = "tmp_" +  String.valueOf(System.currentTimeMillis())+".jpg";
		// Same insert-then-capture flow as doTakeBgFromPhotoAction, reported under
		// PICK_FACE_FROM_CAMERA.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, url);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		mImageCaptureUri = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");		
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);		
		intent.putExtra("return-data", true);
		act.startActivityForResult(intent, PICK_FACE_FROM_CAMERA);
	}

	/**
	 * 앨범에서 이미지 가져오기를 선택했을 때
	 */
	public void doTakeFaceFromAlbumAction() {

		// 앨범 호출
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		act.startActivityForResult(intent, PICK_FACE_FROM_ALBUM);
	}

	
	/**
	 * Returns null on cancel, on an unrecognised request code or when every decode attempt fails.
	 * max is passed through unchanged to FileUtils.safeDecodeBitmapFile.
	 */
	public Bitmap onActivityResult(int requestCode, int resultCode, Intent data , int max)
	{
		Bitmap bm_result = null;
		// On cancel or failure the pending capture row is removed. mImageCaptureUri is null when no
		// capture is pending, and any exception is swallowed.
		if (resultCode != Activity.RESULT_OK) {	
			try{
				act.getContentResolver().delete(mImageCaptureUri, null, null);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return  null;
		}

		switch(requestCode) {
			case PICK_FACE_FROM_CAMERA:
			case PICK_BG_FROM_CAMERA:
			case PICK_PT_FROM_CAMERA:
	            
				try {
			
					String fullpath2 = null;	
					try {
						// The captured file is located as the newest row of the whole external image
						// table, not through mImageCaptureUri.
						fullpath2 = getImages();
						Log.d("ppa", "path : "+fullpath2);
					} catch (Exception e) {
						MLog.e(e);
					}	


					if (fullpath2!=null && !fullpath2.equals("")) {
						bm_result = FileUtils.safeDecodeBitmapFile(fullpath2,max,FileUtils.PORTRAIT,act);
					}else
					{
						MLog.d("fullpath2 == null || fullpath2.equals()"+fullpath2);
					}

					// The pending row is deleted after decoding, except on devices whose
					// manufacturer is samsung and whose release starts with "4.", where it is left
					// in place.
					if (mImageCaptureUri!=null && ( Build.MANUFACTURER==null || !Build.MANUFACTURER.equalsIgnoreCase("samsung") || !Build.VERSION.RELEASE.startsWith("4.") )) {
						act.getContentResolver().delete(mImageCaptureUri, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					bm_result =null;
				}	
				// Cleared after every camera result so the same row is never deleted or reused
				// twice.
				mImageCaptureUri = null;
				break;
	
			case PICK_PROFILEPHOTO_FROM_ALBUM:
			case PICK_FACE_FROM_ALBUM:
			case PICK_BG_FROM_ALBUM:
			case PICK_PT_FROM_ALBUM:
				MLog.d("PICK_FROM_ALBUM");
				String fullpath2 = null ;
				
		        try { 
		        	// The picked content uri is turned into a string and handed straight to the
		        	// decoder.
		        	fullpath2 = String.valueOf(data.getData());	
		        	MLog.d("june", "fullpath2 : "+fullpath2);
			        
		        } catch (Exception e) { 
		             e.printStackTrace();
		        }
		        
		        try {

			        if (fullpath2!=null && !fullpath2.equals("")) {
			        	try{
				        	Bitmap bm2 = FileUtils.safeDecodeBitmapFile(fullpath2,max,FileUtils.PORTRAIT,act);
		
				        	
				        	if (bm2 == null)
				        	{
				        		MLog.d("bm2 is null: "+fullpath2);
				        	}
		                  
		                    bm_result = bm2;
			        	}catch(Exception e)
			        	{
			        		e.printStackTrace();
			        	}
			        }
	
		        	// Falls back to MediaStore only when the direct decode gave no bitmap.
		        	if (bm_result != null)
		        		break;
		            // Fallback: the picked uri is queried for its DATA and ORIENTATION columns,
		            // then the bitmap is loaded through MediaStore.
		            Uri pickedUri = data.getData();
		            
					 String[] IMAGE_PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION };
		             final int ImageDATAColum = 0;
		             final int ImageORIENTATIONColum = 1;

		             Cursor cursorImages = act.getContentResolver().query(pickedUri, IMAGE_PROJECTION, null, null, null);
		            
		             if (cursorImages != null) {
		            	 if (cursorImages.moveToLast())
		            	 {
		            		fullpath2 = cursorImages.getString(ImageDATAColum); 
		            		// A PNG or screenshot has no orientation.
		            		int ori = cursorImages.isNull(ImageORIENTATIONColum) ? 0 : Integer.parseInt(cursorImages.getString(ImageORIENTATIONColum));
		            		if(ori<0)
		            		{
		            			
		            		}
		            	 }
		            	 cursorImages.close();
		             }
		        
	
		            // Unlike the first attempt, this decodes the image at full size, with no max
		            // limit.
		            bm_result = MediaStore.Images.Media.getBitmap(act.getContentResolver(), pickedUri);
		        } catch (Exception e) { 			        	
		             e.printStackTrace();
		        }
				break;		
		}
		return  bm_result;
	}

	/**
	 * Any value other than 90, 180 or 270, including -1 and 0, leaves degree unchanged.
	 */
	public void setDegree(int ori)
	{
		MLog.d("june", "ori : "+ori);
		if (ori != -1)
		{
			switch(ori)
			{
			case 90:
				degree = 90;break;
			case 180:
				degree = 180;break;
			case 270:
				degree = 270;break;
			}
		}
	}
	
	public Bitmap getPhoto(){
		return photo;
	}

	public String FileToContent(String filePaths)
	{
		   // Maps a file uri to its MediaStore content uri. The path is taken from the uri, rows
		   // in the external image table are searched by their _data column, and the int in the
		   // first column of the first match is appended as the id; e.g. a match with 42 there
		   // gives EXTERNAL_CONTENT_URI followed by /42.
		   Uri fileUri = Uri.parse(filePaths);
		String filePath = fileUri.getPath();
		 Cursor c = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		               null, "_data = ?" , new String[] { filePath }, null);
		   c.moveToNext();
		   int id = c.getInt(0);
		   c.close();

		   Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		   Log.e("URI",uri.toString());
		return uri.toString();
	}


	public String getImages(){
		// Rows are sorted by _ID ascending, so the last row is the one with the highest id.
		Cursor mManagedCursor = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media._ID);

		if(mManagedCursor != null)
		{
			try {
			 mManagedCursor.moveToFirst();
			 mManagedCursor.getColumnCount();
			 // walk to the last row of the media store, in the order rows were added, and return its content uri
			 do {            
			     String strOrientation = mManagedCursor.getString(mManagedCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
			     String str = mManagedCursor.getString(mManagedCursor.getColumnIndex(MediaStore.Images.Media.DATA));

			     if(mManagedCursor.isLast())
			     {
			      String fullpath = "file://"+str;
			      MLog.d("File path : "+fullpath);
			      return FileToContent(fullpath);
			     }

		        } while(mManagedCursor.moveToNext());
			} finally {
				mManagedCursor.close();
			}
		}
		 // Reached only when the query returns no cursor, because a non-null cursor either returns
		 // at its last row or throws.
		 return "nothing";
	} 
}
