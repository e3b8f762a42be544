/*
 * Runs a full-screen photo picker: a cursor loader reads the device's images into per-directory
 * folders, the activity shows one folder at a time in a three-column grid, and the chosen paths
 * are sent back to the caller as a string list under Data_selectImages. ImageAdapter holds the
 * selection and reports changes to the bottom buttons, and FolderAdapter switches the grid's
 * folder. A camera cell at grid position 0 asks for permissions, then starts a capture into a
 * temporary file. Single-select mode can instead send the picked image to a cropper first. The
 * activity and both adapters share the same images and folders lists, so each refresh must clear
 * and refill those lists in place.
 */
package com.td.common.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.td.common.R;
import com.td.common.base.CommonBaseActivity;
import com.td.common.utils.FileUtils;
import com.td.common.utils.PermissionUtils;
import com.td.common.utils.ScreenUtils;
import com.td.common.view.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickActivity extends CommonBaseActivity {

	private final int permissionRequestCode = 991;
	private final int cameraRequestCode = 992;
	private final int cropRequestCode = 993;

	private RecyclerView recyclerView;
	private RecyclerView folderRecyclerView;
	private View folderChooseView;
	private RelativeLayout bottomLayout;
	private RelativeLayout folderLayout;
	private TextView folderNameView;
	private TextView previewButton;
	private TextView confirmButton;
	private TextView descView;
	private ImageView backView;
	private View spacerView;

	private ImageAdapter imageAdapter;
	private FolderAdapter folderAdapter;

	private boolean isMulti;
	private boolean isCropper;
	private int maxChoose;

	private List<ImageFolder> folders = new ArrayList<ImageFolder>();
	private List<ImageItem> images = new ArrayList<ImageItem>();

	private File cameraFile;
	private int itemSize;

	//是否多选
	public static final String Data_isMulti = "Data_isMulti";
	//是否开启裁剪
	public static final String Data_isCropper = "Data_isCropper";
	//最多可选的个数
	public static final String Data_maxChoose = "Data_maxChoose";
	//选择好的图片
	public static final String Data_selectImages = "Data_selectImages";

	/**
	 * Starts the picker for a result, with a selection cap; the caller reads the paths from
	 * Data_selectImages in its own onActivityResult.
	 */
	public static void comeIn(Activity activity, boolean isMulti, int maxChoose, int requestCode){
		Intent intent = new Intent(activity,ImagePickActivity.class);
		intent.putExtra(Data_isMulti,isMulti);
		intent.putExtra(Data_maxChoose,maxChoose);
		activity.startActivityForResult(intent,requestCode);
	}

	/**
	 * Passes no cap, so onCreate falls back to a maximum of 6.
	 */
	public static void comeIn(Activity activity, boolean isMulti, int requestCode){
		Intent intent = new Intent(activity,ImagePickActivity.class);
		intent.putExtra(Data_isMulti,isMulti);
		activity.startActivityForResult(intent,requestCode);
	}

	/**
	 * The cropper flag only takes effect when isMulti is false, because only a single-select tap
	 * goes through the item click listener that checks it.
	 */
	public static void comeIn(Activity activity, boolean isMulti, boolean isCropper, int requestCode){
		Intent intent = new Intent(activity,ImagePickActivity.class);
		intent.putExtra(Data_isMulti,isMulti);
		intent.putExtra(Data_isCropper,isCropper);
		activity.startActivityForResult(intent,requestCode);
	}

	@Override
	protected void onStatusBarReady(com.gyf.barlibrary.ImmersionBar statusBarConfig) {
		statusBarConfig.a(R.color.common_color_image_picker).a(true).a();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_image_picker);
		Intent intent = getIntent();
		// Unset extras mean multi-select, no cropping and a cap of 6.
		isMulti = intent.getBooleanExtra(Data_isMulti, true);
		isCropper = intent.getBooleanExtra(Data_isCropper,false);
		maxChoose = intent.getIntExtra(Data_maxChoose, 6);
		if (savedInstanceState != null) {
			// The temporary camera file must survive recreation while the camera app is in front,
			// since onActivityResult reads it once the capture returns.
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
		// Three equal cells from the screen width minus 12dp; for example a 1080 px screen at
		// density 3 gives (1080 - 36) / 3 = 348 px per cell, used for both cell height and image
		// resize.
		itemSize = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(12f)) / 3;
		initViews();
		// The views must exist before loading, because the loader callback goes straight into
		// showFolder.
		loadFolders();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cameraFile", cameraFile);
	}

	@Override
	protected boolean isHeadBarVisible() {
		return false;
	}

	private void loadFolders(){
		// The constructor itself registers the loader, so no reference needs to be kept; the
		// callback copies the loaded list into the activity's own folders list.
		new ImageLoaderCallbacks(this, new FoldersLoadedListener() {
			@Override
			public void onFoldersLoaded(ArrayList<ImageFolder> data) {
				folders.clear();
				folders.addAll(data);
				// The first folder is the combined all-images folder whenever any image was found;
				// with none, the grid shows only the camera cell under a fixed label.
				if(data.isEmpty()){
					showFolder(null);
				}else{
					showFolder(folders.get(0));
				}
			}
		});
	}

	private void initViews(){
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				destroyActivity();
			}
		});
		descView = findViewById(R.id.des);
		confirmButton = findViewById(R.id.enter);
		// The confirm and preview buttons only appear in multi-select mode, where picks are
		// collected before sending.
		confirmButton.setVisibility(isMulti ? View.VISIBLE : View.GONE);
		confirmButton.setEnabled(false);
		// The label shows selected count over the cap, starting at 0; the selection listener in
		// showFolder keeps it current.
		confirmButton.setText("确定(0/" + maxChoose + ")");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Paths are sent in the order they were selected, across every folder viewed,
				// because the selection lives in the adapter rather than in a folder.
				ArrayList<String> images = new ArrayList<String>();
				if(imageAdapter != null){
					for (ImageItem item : imageAdapter.getSelectedImages()) {
						images.add(item.path);
					}
				}
				Intent intent = new Intent();
				intent.putExtra(Data_selectImages,images);
				setResult(RESULT_OK,intent);
				destroyActivity();
			}
		});

		recyclerView = findViewById(R.id.recycler);
		folderChooseView = findViewById(R.id.folderChooseView);
		spacerView = findViewById(R.id.spacer);
		// Tapping the area outside the folder list acts like tapping the folder bar again, which
		// hides the list.
		spacerView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				folderLayout.performClick();
			}
		});
		folderRecyclerView = findViewById(R.id.recyclerFolder);
		bottomLayout = findViewById(R.id.bottom);
		folderLayout = findViewById(R.id.folder);
		folderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The folder adapter is created on first open and wraps the activity's folders
				// list itself, so later loads show up after notifyDataSetChanged.
				if(folderAdapter == null){
					folderAdapter = new FolderAdapter(ImagePickActivity.this, folders);
					folderRecyclerView.setLayoutManager(new LinearLayoutManager(ImagePickActivity.this, LinearLayoutManager.VERTICAL, false));
					folderRecyclerView.setAdapter(folderAdapter);
					folderAdapter.setOnFolderClickListener(new FolderClickListener() {
						@Override
						public void onFolderClick(ImageFolder folder, int position) {
							folderChooseView.setVisibility(View.GONE);
							showFolder(folder);
						}
					});
				}
				folderAdapter.notifyDataSetChanged();
				// Each tap on the folder bar toggles the folder list open or shut.
				if(folderChooseView.getVisibility() == View.VISIBLE){
					folderChooseView.setVisibility(View.GONE);
				}else{
					folderChooseView.setVisibility(View.VISIBLE);
				}
			}
		});
		folderNameView = findViewById(R.id.folderName);
		previewButton = findViewById(R.id.preview);
		previewButton.setVisibility(isMulti ? View.VISIBLE : View.GONE);
		previewButton.setEnabled(false);
		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(imageAdapter != null){
					ArrayList<String> selectedImages = new ArrayList<String>();
					for (ImageItem item : imageAdapter.getSelectedImages()) {
						selectedImages.add(item.path);
					}
					// Preview always opens at the first selected image.
					ImageShowActivity.showImages(ImagePickActivity.this,selectedImages,0);
				}
			}
		});
	}

	private void showFolder(ImageFolder folder){
		// images is the same list object the ImageAdapter holds, so it is refilled in place and
		// the adapter never needs replacing.
		images.clear();
		if(folder == null){
			folderNameView.setText("全部");
		}else{
			folderNameView.setText(folder.name);
			if(folder.images != null){
				images.addAll(folder.images);
			}
		}
		if(imageAdapter == null){
			// The camera cell is always enabled here, which shifts every image one position later
			// in the grid.
			imageAdapter = new ImageAdapter(this,isMulti, true, maxChoose,images);
			recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
			SpaceItemDecoration itemDecoration = new SpaceItemDecoration(1);
			itemDecoration.setHorizontalSpacing(ScreenUtils.dpToPx(3f));
			itemDecoration.setVerticalSpacing(ScreenUtils.dpToPx(3f));
			recyclerView.addItemDecoration(itemDecoration);
			imageAdapter.setOnItemClickListener(new ItemClickListener() {
				@Override
				public void onItemClick(List<ImageItem> images, ImageItem item, int position) {
					// Taps in multi-select mode are handled inside the adapter, so the branches
					// below serve single-select taps.
					if(isMulti){
						ArrayList<String> selectedImages = new ArrayList<String>();
						for (ImageItem item1 : images) {
							selectedImages.add(item1.path);
						}
						ImageShowActivity.showImages(ImagePickActivity.this,selectedImages,position);
					}else if(isCropper){
						Intent intent = new Intent(ImagePickActivity.this,ImageCropperActivity.class);
						intent.putExtra("imagePath",item.path);
						jump2Activity(intent,cropRequestCode);
					}else {
						// The tapped image's path goes first, followed by the paths of any images
						// in the adapter's selection.
						ArrayList<String> sendImages = new ArrayList<String>();
						sendImages.add(item.path);
						if(imageAdapter != null){
							for (ImageItem selectItem : imageAdapter.getSelectedImages()) {
								sendImages.add(selectItem.path);
							}
						}
						Intent intent = new Intent();
						intent.putExtra(Data_selectImages,sendImages);
						setResult(RESULT_OK,intent);
						destroyActivity();
					}
				}
			});
			imageAdapter.setOnCameraClickListener(new CameraClickListener() {
				@Override
				public void onCameraClick() {
					checkPermissions(permissionRequestCode);
				}
			});
			imageAdapter.setOnSelectionChangeListener(new SelectionChangeListener() {
				@Override
				public void onSelectionChanged(List<ImageItem> selectedImages) {
					// Both buttons are enabled only while at least one image is selected, and
					// their labels track the count.
					if(selectedImages.isEmpty()){
						confirmButton.setEnabled(false);
						previewButton.setEnabled(false);
					}else{
						confirmButton.setEnabled(true);
						previewButton.setEnabled(true);
					}
					confirmButton.setText("确定(" + selectedImages.size() + "/" + maxChoose + ")");
					previewButton.setText("预览(" + selectedImages.size() + ")");
				}
			});
			recyclerView.setAdapter(imageAdapter);
		}
		imageAdapter.notifyDataSetChanged();
	}

	private void checkPermissions(final int requestCode){
		// Both storage and camera must be granted before the capture file can be written and the
		// camera app started.
		if(PermissionUtils.hasPermissions(this,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})){
			openCamera();
		}else{
			PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {

				@Override
				public void onRequestResult(boolean allGranted, PermissionUtils.PermissionState... permissionStateArr) {
					if(allGranted){
						openCamera();
					}else{
						// On refusal the base class dialog is shown with the same request code,
						// which is how onResultReceived can run this check again.
						showPermissionDialog(requestCode,"需要外部存储，摄像头权限");
					}
				}
			}, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
		}
	}

	private void openCamera(){
		// The file is created before the intent so the camera app writes into it; its path is kept
		// for onActivityResult.
		cameraFile = FileUtils.createTempImageFile(ImagePickActivity.this);
		Intent intent = FileUtils.createCameraIntent(FileUtils.getFileUri(ImagePickActivity.this, cameraFile));
		jump2Activity(intent,cameraRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode){
				case cameraRequestCode:
					// A cancelled or failed capture can leave the file missing or empty, in which
					// case the picker stays open.
					if (cameraFile.exists() && cameraFile.isFile() && cameraFile.canRead() && cameraFile.length() > 0) {
						// The new photo is passed to FileUtils.scanFile before the result is sent;
						// its path comes first in the result, then the current selection.
						FileUtils.scanFile(ImagePickActivity.this, cameraFile);

						ArrayList<String> images = new ArrayList<String>();
						images.add(cameraFile.getAbsolutePath());
                        if(imageAdapter != null){
                            for (ImageItem item : imageAdapter.getSelectedImages()) {
                                images.add(item.path);
                            }
                        }
						Intent intent = new Intent();
						intent.putExtra(Data_selectImages,images);
						setResult(RESULT_OK,intent);
						destroyActivity();
					}
					break;
				case cropRequestCode:
					ArrayList<String> images = new ArrayList<String>();
					// The cropper returns its output path under the same imagePath key this
					// activity used to send the input.
					images.add(data.getStringExtra("imagePath"));
					Intent intent = new Intent();
					intent.putExtra(Data_selectImages, images);
					setResult(RESULT_OK, intent);
					destroyActivity();
					break;
			}
		}
	}

	@Override
	protected void onResultReceived(int requestCode) {
		super.onResultReceived(requestCode);
		switch (requestCode){
			case permissionRequestCode:
				// Runs the permission check again for the camera request, opening the camera if
				// permissions are now held.
				checkPermissions(requestCode);
				break;
		}
	}

	/**
	 * Loads every external image row through the support LoaderManager, groups the rows by parent
	 * directory, and hands the grouped list to a FoldersLoadedListener.
	 */
	private class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks{

		/**
		 * Column order matters: buildFolders reads these by index, and index 6 (date added) is
		 * also the sort key.
		 */
		private final String[] projection = new String[] {
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.WIDTH,
				MediaStore.Images.Media.HEIGHT,
				MediaStore.Images.Media.MIME_TYPE,
				MediaStore.Images.Media.DATE_ADDED };

		private final FragmentActivity activity;
		/**
		 * The callback receives this list object, and each load clears and refills it.
		 */
		private ArrayList<ImageFolder> folders = new ArrayList<>();
		private final FoldersLoadedListener callback;

		public ImageLoaderCallbacks(FragmentActivity activity, FoldersLoadedListener callback){
			this.activity = activity;
			this.callback = callback;
			activity.getSupportLoaderManager().initLoader(0, null, this);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// No selection filter, newest images first, so each folder's first item and cover is
			// its newest image.
			return new CursorLoader(activity,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection,
					null,
					null, projection[6] + " DESC");
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			buildFolders(loader, (Cursor) data);
		}

		public void buildFolders(Loader<Cursor> loader, Cursor data){
			folders.clear();
			if (data != null) {
				ArrayList<ImageItem> allImages = new ArrayList<ImageItem>();
				// A redelivered cursor was already read to its end.
				data.moveToPosition(-1);
				// Rows whose file is gone or has length 0 are skipped entirely, so they appear in
				// no folder and are not counted.
				while (data.moveToNext()) {
					String name = data.getString(data.getColumnIndexOrThrow(projection[0]));
					String path = data.getString(data.getColumnIndexOrThrow(projection[1]));

					File file = new File(path);
					if(!file.exists() || file.length() == 0){
						continue;
					}

					long size = data.getLong(data.getColumnIndexOrThrow(projection[2]));
					int width = data.getInt(data.getColumnIndexOrThrow(projection[3]));
					int height = data.getInt(data.getColumnIndexOrThrow(projection[4]));
					String mimeType = data.getString(data.getColumnIndexOrThrow(projection[5]));
					long addTime = data.getLong(data.getColumnIndexOrThrow(projection[6]));

					ImageItem item = new ImageItem();
					item.name = name;
					item.path = path;
					item.size = size;
					item.width = width;
					item.height = height;
					item.mimeType = mimeType;
					item.addTime = addTime;
					allImages.add(item);

					File parentFile = new File(path).getParentFile();
					ImageFolder imageFolder = new ImageFolder();
					imageFolder.name = parentFile.getName();
					imageFolder.path = parentFile.getAbsolutePath();
					// Grouping depends on how ImageFolder compares for equality; a new folder
					// takes this first, newest image as its cover.
					if (!folders.contains(imageFolder)) {
						ArrayList<ImageItem> images = new ArrayList<ImageItem>();
						images.add(item);
						imageFolder.cover = item;
						imageFolder.images = images;
						folders.add(imageFolder);
					} else {
						ImageFolder folder = folders.get(folders.indexOf(imageFolder));
						folder.images.add(item);
					}
				}

				// The combined folder is added at index 0 only when at least one image survived
				// the file checks, and it reuses allImages as its image list.
				if (data.getCount() > 0 && allImages.size() > 0) {
					ImageFolder imageFolder = new ImageFolder();
					imageFolder.name = "所有图片";
					imageFolder.path = "/";
					imageFolder.cover = allImages.get(0);
					imageFolder.images = allImages;
					folders.add(0, imageFolder);
				}
			}
			if(callback != null){
				callback.onFoldersLoaded(folders);
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}
	}

	interface FoldersLoadedListener{
		void onFoldersLoaded(ArrayList<ImageFolder> imageFolders);
	}

	/**
	 * Grid adapter that owns the selection and maps grid positions to images, reserving position 0
	 * for the camera cell when showCamera is set.
	 */
	private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		private final static int Camera_Type = 0;
		private final static int Image_Type = 1;

		private FragmentActivity activity;

		private boolean multiSelect;
		/**
		 * Holds selected items in the order they were picked; the activity reads this list for
		 * confirm, preview and results.
		 */
		private List<ImageItem> selectedImages = new ArrayList<>();
		private List<ImageItem> items;
		private boolean showCamera;
		private int maxChoose;
		private ItemClickListener itemClickListener;
		private CameraClickListener cameraClickListener;
		private SelectionChangeListener selectionChangeListener;

		public ImageAdapter(FragmentActivity activity, boolean multiSelect, boolean showCamera, int maxChoose, List<ImageItem> items){
			this.activity = activity;
			this.items = items;
			this.multiSelect = multiSelect;
			this.maxChoose = maxChoose;
			this.showCamera = showCamera;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			RecyclerView.ViewHolder holder;
			if(viewType == Camera_Type){
				holder = new CameraViewHolder(layoutInflater.inflate(R.layout.common_item_image_picker_camera, parent, false));
			}else {
				holder = new ImageViewHolder(layoutInflater.inflate(R.layout.common_item_image_picker_image, parent, false));
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if(holder instanceof CameraViewHolder){
				CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
				cameraViewHolder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
				cameraViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The camera is blocked once the cap is reached, since the captured photo
						// would be added on top of the selection.
						if(selectedImages.size() >= maxChoose) return;
						if(cameraClickListener != null){
							cameraClickListener.onCameraClick();
						}
					}
				});
				cameraViewHolder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
			}else if(holder instanceof ImageViewHolder){
				final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
				// the camera cell takes the first position
				final int i;
				// With the camera cell present, position 4 shows items[3]; the mapped index is
				// also what the item click listener receives.
				if(showCamera){
					i = position - 1;
				}else {
					i = position;
				}
				final ImageItem item = items.get(i);
				imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(multiSelect){
							if(selectedImages.contains(item)){
								selectedImages.remove(item);
							}else {
								// Removing an image is always allowed, but adding one stops at the
								// cap; with a cap of 6 and six picked, taps on unpicked images do
								// nothing.
								if(selectedImages.size() >= maxChoose) return;
								selectedImages.add(item);
							}
							if(selectionChangeListener != null){
								selectionChangeListener.onSelectionChanged(selectedImages);
							}
							// Rebinds just this cell so its checkbox icon matches the new
							// selection state.
							notifyItemChanged(position);
						}else if(itemClickListener != null){
							itemClickListener.onItemClick(items, item, i);
						}
					}
				});
				if(selectedImages.contains(item)){
					imageViewHolder.checkView.setImageResource(R.drawable.common_image_picker_checkbox_checked);
				}else{
					imageViewHolder.checkView.setImageResource(R.drawable.common_image_picker_checkbox_normal);
				}
				// The checkbox toggles selection in any mode, but it is hidden unless multiSelect
				// is set.
				imageViewHolder.checkView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(selectedImages.contains(item)){
							selectedImages.remove(item);
						}else {
							if(selectedImages.size() >= maxChoose) return;
							selectedImages.add(item);
						}
						if(selectionChangeListener != null){
							selectionChangeListener.onSelectionChanged(selectedImages);
						}
						notifyItemChanged(position);
					}
				});
				imageViewHolder.checkView.setVisibility(multiSelect?View.VISIBLE:View.GONE);
				imageViewHolder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
				ImageLoader.getInstance().loadImage(activity, item.path, imageViewHolder.imageView, new ImageOptions().resize(itemSize, itemSize));
			}
		}

		@Override
		public int getItemCount() {
			if(showCamera){
				// One extra slot for the camera cell; with no images the grid shows only that
				// cell.
				return items.size() + 1;
			}
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			if(showCamera){
				if(position == 0){
					return Camera_Type;
				}
			}
			return Image_Type;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<ImageItem> getSelectedImages(){
			return selectedImages;
		}

		public void setOnItemClickListener(ItemClickListener itemClickListener){
			this.itemClickListener = itemClickListener;
		}

		public void setOnCameraClickListener(CameraClickListener cameraClickListener){
			this.cameraClickListener = cameraClickListener;
		}

		public void setOnSelectionChangeListener(SelectionChangeListener selectionChangeListener){
			this.selectionChangeListener = selectionChangeListener;
		}

		private class ImageViewHolder extends RecyclerView.ViewHolder{
			ImageView imageView;
			ImageView checkView;
			public ImageViewHolder(View itemView) {
				super(itemView);
				imageView = itemView.findViewById(R.id.iv);
				checkView = itemView.findViewById(R.id.handler);
			}
		}

		private class CameraViewHolder extends RecyclerView.ViewHolder{
			public CameraViewHolder(View itemView) {
				super(itemView);
			}
		}

	}

	public interface ItemClickListener{
		void onItemClick(List<ImageItem> images, ImageItem item, int position);
	}

	public interface CameraClickListener{
		void onCameraClick();
	}

	public interface SelectionChangeListener{
		void onSelectionChanged(List<ImageItem> selectedImages);
	}

	/**
	 * Lists the loaded folders and reports a tap with the folder and its position.
	 */
	private class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder>{

		private FragmentActivity activity;
		private List<ImageFolder> folders;
		private FolderClickListener listener;

		public FolderAdapter(FragmentActivity activity, List<ImageFolder> folders){
			this.activity = activity;
			this.folders = folders;
		}

		@Override
		public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			return new FolderViewHolder(layoutInflater.inflate(R.layout.common_item_image_picker_folder, parent, false));
		}

		@Override
		public void onBindViewHolder(FolderViewHolder holder, final int position) {
			final ImageFolder folder = folders.get(position);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listener != null){
						listener.onFolderClick(folder, position);
					}
				}
			});
			holder.nameView.setText(folder.name);
			// Shows the number of images in the folder; each folder built by the loader has a
			// non-empty list and a cover.
			holder.countView.setText("共" + folder.images.size() + "张");
			ImageLoader.getInstance().loadImage(activity, folder.cover.path, holder.coverView, new ImageOptions().resize(itemSize, itemSize));
		}

		@Override
		public int getItemCount() {
			return folders.size();
		}

		public void setOnFolderClickListener(FolderClickListener listener){
			this.listener = listener;
		}
	}

	/**
	 * Holds the folder row's views; checkView is looked up but no binding code sets it.
	 */
	private class FolderViewHolder extends RecyclerView.ViewHolder{

		ImageView coverView;
		TextView nameView;
		TextView countView;
		ImageView checkView;

		public FolderViewHolder(View itemView) {
			super(itemView);
			coverView = itemView.findViewById(R.id.iv_cover);
			nameView = itemView.findViewById(R.id.tv_folder_name);
			countView = itemView.findViewById(R.id.tv_image_count);
			checkView = itemView.findViewById(R.id.iv_folder_check);
		}
	}

	public interface FolderClickListener{
		void onFolderClick(ImageFolder folder, int position);
	}

}
