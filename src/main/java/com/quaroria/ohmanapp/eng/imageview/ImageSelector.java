/*
 * Lets a user take a photo or pick one from the album, crops it to a preset shape, and hands the
 * saved JPEG and its bitmap back to the screen that asked. dialogSelectorProfile starts the chain:
 * the chosen label requests storage and camera permissions, and the camera or album opens only
 * when all of them are granted. The host activity must forward its onActivityResult here, which
 * runs twice per pick. The first pass handles the capture or album result, fixes any EXIF rotation
 * and launches the crop screen; the second handles the crop result, scales the picture and saves
 * it. setType should be called before the dialog, because mType fixes both the crop shape and the
 * final scaling, while mPath and mImageCaptureUri carry the source image between the two passes.
 */
package com.quaroria.ohmanapp.eng.imageview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.media.ExifInterface;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.myapp.AppMakeActivity;
import com.quaroria.ohmanapp.eng.sidemenu.ProfileActivity;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/*
 * 카메라, 앨범, 이미지크롭 관련해서 사용되는 클래스
 * */
public class ImageSelector {

  /**
   * Request codes that onActivityResult tells apart: the first two lead to the crop screen, and
   * the third leads to saving.
   */
  private final int ACTION_PICK_AND_CROP_FROM_CAMERA = 0x100;
  private final int ACTION_PICK_AND_CROP_FROM_ALBUM = 0x200;
  private final int ACTION_CROP_PICKED_IMAGE_FROM_FILE = 0x300;

  /**
   * Dialog labels. dialogSelectorProfile matches the tapped row's text against these, so the shown
   * row text and these strings must stay equal.
   */
  private final String SELECT_TITLE_STR = "Select Image";
  private final String SELECT_FROM_ALBUM = "Album";
  private final String SELECT_FROM_CAMERA = "Camera";
  private final String SELECT_GALLERY_VIEW = "View";

  private Context mContext;
  private Uri mImageCaptureUri;
  private Utils mUtils;
  private String mFragmentName;
  private int mType;
  private int[] mCropSize;
  private String mPath;

  /**
   * Both constructors default to type 2, so mCropSize is set even if setType is never called.
   */
  public ImageSelector(Context context) {
    this.mContext = context;
    this.mUtils = Utils.getInstance();
    setType(2);
  }

  public ImageSelector(Context context, String fragmentName) {
    this.mContext = context;
    this.mFragmentName = fragmentName;
    this.mUtils = Utils.getInstance();
    setType(2);
  }

  public void setFragmentName(String fragmentName) {
    this.mFragmentName = fragmentName;
  }

  /**
   * Must run before the crop starts, since onActivityResult reads mCropSize and mType only at that
   * point.
   */
  public void setType(int type) {
    this.mType = type;
    setCropSize();
  }

  //{가로비율, 세로비율, 가로사이즈, 세로사이즈, 원형유무 1:원형, 0:사각형}
  public void setCropSize() {
    // Only types 1 to 5 are known, and type 2 is the only one with the circle flag set. Any other
    // value keeps the previous array while mType changes, so the final scaling in onActivityResult
    // is then skipped.
    if (mType == 1) {
      this.mCropSize = new int[]{1, 1, 360, 360, 0};
    } else if (mType == 2) {
      this.mCropSize = new int[]{4, 3, 1280, 960, 1};
    } else if (mType == 3) {
      this.mCropSize = new int[]{16, 9, 1280, 720, 0};
    } else if (mType == 4) {
      this.mCropSize = new int[]{1, 1, 512, 512, 0};
    } else if (mType == 5) {
      this.mCropSize = new int[]{2, 1, 1024, 500, 0};
    }
  }

  // 사진촬영후 크로핑액션
  public void doTakePhotoPickAndCropAction() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    File outputFile = null;
    // If the file can't be created, outputFile stays null and the camera is never started, with no
    // message to the user.
    try {
      outputFile = createSaveCropFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // 크랍된 이미지를 저장할 파일의 경로를 생성함
    if (outputFile != null) {
      // The authority has to match a FileProvider declared for the app, or getUriForFile throws.
      Uri photoURI = FileProvider.getUriForFile(this.mContext,
          "com.quaroria.ohmanapp.eng.provider",
          outputFile);


      // The absolute path is kept for onActivityResult, which reads EXIF orientation from the
      // file, because the content Uri carries no file path.
      mPath = outputFile.getAbsolutePath();
      mImageCaptureUri = photoURI;

      intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
      ((Activity) mContext).startActivityForResult(intent, ACTION_PICK_AND_CROP_FROM_CAMERA);
    }
  }

  // 사진앨범에서 가져온 후 크로핑액션
  public void doTakeAlbumPickAndCropAction() {
    // 이전 촬영 파일 경로가 앨범 이미지 대신 쓰이지 않도록 초기화
    mPath = null;
    // 앨범 호출
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Only image types are offered, and the picked content Uri comes back in data.getData().
    intent.setType("image/*");
    ((Activity) mContext)
        .startActivityForResult(intent, ACTION_PICK_AND_CROP_FROM_ALBUM);
  }

  // 이미지 크롭된 사진 데이터
  private File createSaveCropFile() throws IOException {
    // File.createTempFile adds random characters between the prefix and .jpg, so two captures with
    // the same timestamp still get distinct files.
    String date = mUtils.GetDatetimeString();
    File storageDir = mContext.getExternalFilesDir("Ohmanapp");
    return File.createTempFile(date, ".jpg", storageDir);
  }


  /**
   * Shows three labels. Camera and Album first go through the permission check, while View only
   * closes the dialog.
   */
  public void dialogSelectorProfile(final Activity activity) {
    final String[] items = {SELECT_FROM_ALBUM, SELECT_FROM_CAMERA, SELECT_GALLERY_VIEW};
    DialogUtils.getInstance().ShowCustomListSelector(items, SELECT_TITLE_STR,
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The label is read from the row view's second child, so the list item layout must
            // keep its TextView at index 1. Matching by text rather than position leaves the item
            // order free.
            String strLabel = ((TextView) (((ViewGroup) view).getChildAt(1))).getText()
                .toString();
            switch (strLabel) {
              case SELECT_FROM_CAMERA:
                requestStoragePermission(activity, true);
                break;
              case SELECT_FROM_ALBUM:
                requestStoragePermission(activity, false);
                break;
            }
            DialogUtils.getInstance().DismissPopDialog();
          }
        }, true);
  }

  private void requestStoragePermission(final Activity activity, final boolean isCamera) {
    // All three permissions are requested for both sources, so the album also needs camera
    // permission before it opens. onSameThread makes Dexter call the listener on the calling
    // thread.
    Dexter.withActivity(activity)
        .withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).withListener(new MultiplePermissionsListener() {
      // The grant check and the permanent-denial check are independent: a partial grant opens
      // nothing, and a permanently denied permission also brings up the settings dialog.
      @Override
      public void onPermissionsChecked(MultiplePermissionsReport report) {
        // check if all permissions are granted
        if (report.areAllPermissionsGranted()) {
          if (isCamera) {
            doTakePhotoPickAndCropAction();
          } else {
            doTakeAlbumPickAndCropAction();
          }
        }

        // check for permanent denial of any permission
        if (report.isAnyPermissionPermanentlyDenied()) {
          // permission is denied permanently, navigate user to app settings
          showSettingsDialog(activity);
        }
      }

      @Override
      public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continuing without showing a rationale asks the system again straight away.
        token.continuePermissionRequest();
      }
    }).withErrorListener(new PermissionRequestErrorListener() {
      @Override
      public void onError(DexterError error) {
        Toast.makeText(activity, "Error occurred! ", Toast.LENGTH_SHORT).show();
      }
    }).onSameThread().check();
  }

  private void showSettingsDialog(Activity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("Add permissions");
    builder.setMessage("You need to access this feature.");
    builder.setPositiveButton("Add permissions", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        openSettings(activity);
      }
    });
    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    builder.show();
  }

  private void openSettings(Activity activity) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
    intent.setData(uri);
    // Request code 101 matches no case in onActivityResult, so coming back from settings starts
    // nothing, and the user has to pick again.
    activity.startActivityForResult(intent, 101);
  }

  /**
   * Maps the EXIF orientation tag to the degrees the image must be turned. A missing tag, an
   * unreadable file and the mirrored orientations all give 0.
   */
  private int getExifOrientation(String src) {
    ExifInterface exif = null;
    try {
      exif = new ExifInterface(src);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (exif != null) {
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

      if (orientation != -1) {
        switch (orientation) {
          case ExifInterface.ORIENTATION_ROTATE_90:
            return 90;

          case ExifInterface.ORIENTATION_ROTATE_180:
            return 180;

          case ExifInterface.ORIENTATION_ROTATE_270:
            return 270;
        }
      }
    }

    return 0;
  }

  /**
   * Rotates about the centre, and createBitmap sizes the result to the rotated bounds, so 90 and
   * 270 swap the sides: 4000x3000 becomes 3000x4000. The source is recycled when a new bitmap is
   * made, so callers must not touch it afterwards. On OutOfMemoryError the unrotated source is
   * returned.
   */
  private Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
    if ((degrees != 0) && (bitmap != null)) {
      Matrix m = new Matrix();
      m.setRotate(degrees, ((float) bitmap.getWidth()) / 2, ((float) bitmap.getHeight()) / 2);
      try {
        Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
            true);
        if (bitmap != b2) {
          bitmap.recycle();
          bitmap = b2;
        }
      } catch (OutOfMemoryError ex) {
        ex.printStackTrace();
      }
    }

    return bitmap;
  }

  /**
   * Returns null when the file is missing or memory runs out. Otherwise it returns the bitmap,
   * downsampled when large and turned upright.
   */
  public synchronized Bitmap safeDecodeBitmapFile(String strFilePath) {
    try {
      File currentFile = new File(strFilePath);
      if (currentFile.exists() == false) {
        return null;
      }

      // decode image size
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // This first pass reads only the dimensions, without allocating pixels.
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(strFilePath, opts);

      final int MAX_BITMAP_SIZE = 1280 * 1280;
      if (opts.outHeight * opts.outWidth >= MAX_BITMAP_SIZE) { // big image

        int nLongSideLength = Math.max(opts.outHeight, opts.outWidth);
        double scale = 1280.0 / nLongSideLength;

        // Picks the power of two nearest the long side divided by 1280. For 4000x3000, scale is
        // 0.32 and log(0.32)/log(0.5) is about 1.64, which rounds to 2, so inSampleSize is 4 and
        // the decode is about 1000x750. Exactly 1280x1280 gives scale 1 and a sample size of 1.
        opts.inSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(scale) / Math.log(0.5)));
      }

      opts.inJustDecodeBounds = false;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        opts.inPurgeable = true;
      }
      opts.inDither = false;
      opts.inScaled = false;
      opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

      Bitmap bitmapOriginal = BitmapFactory.decodeFile(strFilePath, opts);
      // Orientation is read from the file rather than the bitmap, because the decoded Bitmap keeps
      // no EXIF data.
      int nExifOrientation = getExifOrientation(strFilePath);

      return getRotatedBitmap(bitmapOriginal, nExifOrientation);

    } catch (OutOfMemoryError ex) {
      ex.printStackTrace();
    }

    return null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The temp file and the saved results live under Ohmanapp in the shared Pictures folder.
    // picture_temp.jpg is reused for every pick, so each pick overwrites it.
    String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        + java.io.File.separator + "Ohmanapp" + java.io.File.separator;
    String tempPath = rootPath + "picture_temp.jpg";

    // Cancelled or failed results do nothing and leave all state as it was.
    if (resultCode == Activity.RESULT_OK) {
      Uri imageSaveUri = null;
      switch (requestCode) {
        case ACTION_PICK_AND_CROP_FROM_CAMERA:
        case ACTION_PICK_AND_CROP_FROM_ALBUM: {
          // 앨범에서 선택한 경우에만 선택된 이미지의 Uri 사용
          if (requestCode == ACTION_PICK_AND_CROP_FROM_ALBUM) {
            // For the camera, mImageCaptureUri already holds the FileProvider Uri set before
            // capture.
            mImageCaptureUri = data.getData();
          }

          File rootPathDir = new File(rootPath);
          File tempPathDir = new File(tempPath);
          try {
            if (rootPathDir.exists() == false) {
              rootPathDir.mkdirs();
            }

            // The empty temp file exists before its Uri is handed to the crop screen as the
            // output.
            if (tempPathDir.exists() == false) {
              tempPathDir.createNewFile();
            }

            imageSaveUri = Uri.fromFile(tempPathDir);
          } catch (IOException e) {
            e.printStackTrace();
            // If the folder or the file can't be made, the toast is shown and no crop starts.
            mUtils.ShowToast(mContext, mContext.getString(R.string.file_cant_save));
            return;
          }

          // 이미지 크롭 정적실행이 아닌경우 커스텀 이미지 크랍 사용
          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, imageSaveUri);
          // Aspect ratio, output size and the circle flag come from mCropSize, which is why the
          // type must be set before this point.
          CropImageIntentBuilder intentBuilder = new CropImageIntentBuilder(
              mCropSize[0], mCropSize[1], mCropSize[2], mCropSize[3],
              imageSaveUri, (mCropSize[4] == 1));
          // Album picks have mPath cleared, so they take their path from the provider's DATA
          // column, while camera picks use the capture file path.
          String imagePath = TextUtils.isEmpty(mPath) ? getRealPathFromUri(
              mImageCaptureUri) : mPath;
          int nExifOrientation = getExifOrientation(imagePath);
          // When the photo carries a rotation, an upright copy is written to the temp file and
          // becomes the crop source, so in that case the crop reads from and writes to the same
          // file.
          if (nExifOrientation != 0) {
            Bitmap bitmapOriginal = safeDecodeBitmapFile(imagePath);
            try {
              FileOutputStream fos = new FileOutputStream(tempPath);
              bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 99, fos);
              fos.flush();
              fos.close();
              mImageCaptureUri = Utils.fromFile(mContext, new File(tempPath));
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          intentBuilder.setOutlineCircleColor(0xFF03A9F4); //연파랑
          intentBuilder.setSourceImage(mImageCaptureUri);
          // The crop result returns here with ACTION_CROP_PICKED_IMAGE_FROM_FILE, and its picture
          // is read back from tempPath rather than from the result data.
          Intent cropIntent = intentBuilder.getIntent(mContext);
          cropIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
          cropIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          ((Activity) mContext).startActivityForResult(cropIntent,
              ACTION_CROP_PICKED_IMAGE_FROM_FILE);
          break;
        }
        case ACTION_CROP_PICKED_IMAGE_FROM_FILE:
          // Only the presence of extras is checked, since the image itself comes from tempPath.
          if (data.getExtras() == null) {
            mUtils.ShowToast(mContext,
                mContext.getString(R.string.wrong_image_file));
            mImageCaptureUri = null;
            return;
          }

          try {
            String filename;
            // Logged-in users get a name from the session code and others get a timestamp; both
            // carry the package prefix.
            if (Session.getInstance().IsLogin()) {
              filename =
                  mUtils.GetPackageNameSimple(mContext) + "_" + Session.getInstance()
                      .MakeCode()
                      + ".jpg";
            } else {
              filename =
                  mUtils.GetPackageNameSimple(mContext) + "_" + mUtils.GetDatetimeString()
                      + ".jpg";
            }

            // Decoding through safeDecodeBitmapFile also applies any EXIF rotation left in the
            // cropped file and downsamples it at 1280x1280 pixels or more.
            Bitmap bitmapOriginal = safeDecodeBitmapFile(tempPath);
            if (bitmapOriginal == null) {
              mUtils.ShowToast(mContext, mContext.getString(R.string.wrong_image_file));
              return;
            }
            // Each type scales the longer side to its limit, and a square image takes the height
            // branch. Type 1 always scales and enlarges small crops too: 720x540 gives ratio 2 and
            // becomes 360x270.
            if (mType == 1) {
              int bWidth = bitmapOriginal.getWidth();
              int bHeight = bitmapOriginal.getHeight();
              float ratio, maxDp = 360;
              if (bWidth > bHeight) {
                ratio = bWidth / maxDp;
              } else {
                ratio = bHeight / maxDp;
              }
              bitmapOriginal = Bitmap.createScaledBitmap(bitmapOriginal, (int) (bWidth / ratio),
                  (int) (bHeight / ratio), true);
            } else if (mType == 2) {
              int bWidth = bitmapOriginal.getWidth();
              int bHeight = bitmapOriginal.getHeight();
              float ratio, maxDp = 1280;
              if (bWidth > bHeight) {
                ratio = bWidth / maxDp;
              } else {
                ratio = bHeight / maxDp;
              }
              // Types 2 and 3 only shrink: 2560x1920 gives ratio 2 and becomes 1280x960, while
              // 800x600 gives 0.625 and is kept as it is.
              boolean isSmaller = (ratio <= 1.0);
              bitmapOriginal = Bitmap.createScaledBitmap(bitmapOriginal,
                  isSmaller ? bWidth : (int) (bWidth / ratio),
                  isSmaller ? bHeight : (int) (bHeight / ratio), true);
            } else if (mType == 3) {
              int bWidth = bitmapOriginal.getWidth();
              int bHeight = bitmapOriginal.getHeight();
              float ratio, maxDp = 1280;
              if (bWidth > bHeight) {
                ratio = bWidth / maxDp;
              } else {
                ratio = bHeight / maxDp;
              }
              boolean isSmaller = (ratio <= 1.0);
              bitmapOriginal = Bitmap.createScaledBitmap(bitmapOriginal,
                  isSmaller ? bWidth : (int) (bWidth / ratio),
                  isSmaller ? bHeight : (int) (bHeight / ratio), true);
            } else if (mType == 4) {
              int bWidth = bitmapOriginal.getWidth();
              int bHeight = bitmapOriginal.getHeight();
              // Like type 1, type 4 scales both up and down, to a longer side of 512.
              float ratio, maxDp = 512;
              if (bWidth > bHeight) {
                ratio = bWidth / maxDp;
              } else {
                ratio = bHeight / maxDp;
              }
              bitmapOriginal = Bitmap.createScaledBitmap(bitmapOriginal, (int) (bWidth / ratio),
                  (int) (bHeight / ratio), true);
            } else if (mType == 5) {
              int bWidth = bitmapOriginal.getWidth();
              int bHeight = bitmapOriginal.getHeight();
              // Type 5 limits the width to 1024 when the image is wider than tall, and the height
              // to 500 otherwise: 2048x1000 becomes 1024x500, and 400x1000 becomes 200x500.
              float ratio, maxDp = 1024;
              if (bWidth > bHeight) {
                ratio = bWidth / maxDp;
              } else {
                ratio = bHeight / 500f;
              }
              bitmapOriginal = Bitmap.createScaledBitmap(bitmapOriginal, (int) (bWidth / ratio),
                  (int) (bHeight / ratio), true);
            }

            // Saved as JPEG at quality 99 in the same folder as the temp file.
            FileOutputStream fos = new FileOutputStream(rootPath + filename);
            bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 99, fos);
            fos.flush();
            fos.close();

            // Delivery goes by the context's simple class name. AppMakeActivity passes the result
            // to its step 4 or step 5 fragment by mFragmentName, ProfileActivity receives it
            // directly, and any other context gets only the saved file with no callback.
            String clsName = mContext.getClass().getSimpleName();
            switch (clsName) {
              case "AppMakeActivity":
                if (mFragmentName.equals("AppMakeStep4Frag")) {
                  ((AppMakeActivity) mContext).mStep4Frag
                      .addImageFromImageSelector(bitmapOriginal,
                          new File(rootPath + filename));
                } else if (mFragmentName.equals("AppMakeStep5Frag")) {
                  ((AppMakeActivity) mContext).mStep5Frag
                      .addImageFromImageSelector(bitmapOriginal
                          , new File(rootPath + filename));
                }
                break;
              case "ProfileActivity":
                ((ProfileActivity) mContext).addImageFromImageSelector(bitmapOriginal,
                    new File(rootPath + filename));
                break;
            }
          } catch (FileNotFoundException e) {
            // A missing folder or file shows a toast, while other write errors are only logged.
            Dlog.e(e.getMessage());
            mUtils.ShowToast(mContext, mContext.getString(R.string.file_not_found));
          } catch (IOException e) {
            Dlog.e(e.getMessage());
          }
          break;
      }
    }
  }

  /**
   * Reads the DATA column of the first row. A provider without that column, or with no row, gives
   * null, and the image is then read through the Uri alone.
   */
  public String getRealPathFromUri(Uri contentUri) {
    Cursor cursor = null;
    try {
      String[] proj = { MediaStore.Images.Media.DATA };
      cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
      int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
      // A null cursor yields -1 above, so this test also keeps moveToFirst from running on it.
      if (column_index < 0 || !cursor.moveToFirst()) return null;
      return cursor.getString(column_index);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

}
