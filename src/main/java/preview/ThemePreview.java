/*
 * Lists the theme overlay thumbnails found in the app folder's Themes directory in a one-row
 * horizontal grid, loading each image through Universal Image Loader. createView sets the file
 * prefix, resolves the folder, sets up the loader and layout manager, then calls loadThemes to
 * scan the files into ThemeItems and build the adapter. loadThemes needs recyclerView and
 * imageLoader, so it must come after them. Tapping a card image either selects that theme through
 * ScreenUtils.frameOverlayPath and refreshes the activity's pager, or clears the selection if the
 * card is already marked. The adapter and theme list are public static, so each load replaces what
 * earlier instances stored.
 */
package preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import model.ThemeItem;

import java.io.File;
import java.util.ArrayList;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_VideoMakerActivity;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class ThemePreview {
	public static ThemeAdapter adapter;
	public static ArrayList<ThemeItem> themes;

	/**
	 * Static, so once resolved the folder path is kept across instances; loadThemes only
	 * recomputes it when it is null or empty.
	 */
	private static String folderPath = null;
	/**
	 * Only files whose names start with this prefix followed by "_thumb" are listed; createView
	 * sets it to "n".
	 */
	static String themePrefix = "";
	Context context;
	Activity mActivity;
	RecyclerView recyclerView;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	ArrayList<String> thumbNames;
	ArrayList<String> themeNames;
	/**
	 * Counts matched thumbnail files and is never reset, so it grows if loadThemes runs more than
	 * once on the same instance.
	 */
	int themeCount = 0;
	int selectedIndex = 0;

	public ThemePreview(Context context, Activity activity) {
		this.context = context;
		this.mActivity = activity;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * ImageLoader is a process-wide singleton configured here with MD5 cache file names, memory
	 * and disk caching, and RGB_565 bitmaps, which use two bytes per pixel instead of four.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(400)).build()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(mImageLoaderConfiguration);
	}

	/**
	 * A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
	 */
	private void setupLayoutManager() {
		recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 1,
				GridLayoutManager.HORIZONTAL, false));
	}

	/**
	 * Rebuilds all lists from scratch on each call; themeNames always starts with a "Select Theme"
	 * entry ahead of the real names.
	 */
	private void loadThemes() {
		this.thumbNames = new ArrayList<String>();
		this.themeNames = new ArrayList<String>();
		this.themeNames.add("Select Theme");
		themes = new ArrayList<ThemeItem>();
		if (folderPath == null || folderPath.equals("")) {
			folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
					+ this.context.getResources().getString(R.string.app_folder_name);
		}
		String srcPath = folderPath + "/Themes";
		File source = new File(srcPath);
		// When the Themes folder is missing, the adapter is still built, but with an empty list.
		if (source.exists()) {
			String[] filenames = source.list();
			if (filenames.length > 0) {
				int len = filenames.length;
				for (int i = 0; i < len; i++) {
					String filename = new File(filenames[i]).getName();
					// E.g. "n_thumb_summer_1.png" matches: thumbNames gets "n_thumb_summer_1", the
					// trimmed name is "summer_1.png", the base name is "summer", and the title
					// becomes "Summer_1.png"; the trimmed name needs an underscore for the
					// substring to work.
					if (!filename.equals(".nomedia") && filename.startsWith(themePrefix + "_thumb")) {
						this.thumbNames.add(filename.replace(".png", ""));
						ThemeItem item = new ThemeItem();
						String trimmedName = filename.replace(themePrefix + "_thumb" + "_", "");
						String name = trimmedName.substring(0, trimmedName.indexOf("_"));
						// Several variants of one base name, such as summer_1 and summer_2, add
						// "summer" only once.
						if (!this.themeNames.contains(name))
							this.themeNames.add(name);
						item.title = String.valueOf(trimmedName.substring(0, 1).toUpperCase()) + trimmedName.substring(1);
						item.path = "file://" + srcPath + "/" + filename;
						item.selected = false;
						themes.add(item);
						this.themeCount++;
					}
				}
			}
		}
		// The adapter copies the list into its own, so later changes to themes do not reach it.
		adapter = new ThemeAdapter(context, themes, imageLoader);
		recyclerView.setAdapter(adapter);
	}

	@SuppressLint("InflateParams")
	public View createView() {
		View view = inflater.inflate(R.layout.view_preview_theme, null);
		PreferenceManager.getInstance();
		themePrefix = "n";

		folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ this.context.getResources().getString(R.string.app_folder_name);
		if (context == null) {
			Log.d("context", "mNull");
		}
		initImageLoader();
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		setupLayoutManager();
		loadThemes();
		return view;
	}

	/**
	 * Stores the chosen overlay path globally, marks the activity result as OK and asks the
	 * activity to redraw its pager.
	 */
	public void selectTheme(String themePath) {
		ScreenUtils.frameOverlayPath = themePath;
		((Calender_VideoMakerActivity) this.context).setResult(Activity.RESULT_OK);
		((Calender_VideoMakerActivity) this.context).refreshPager();
	}

	/**
	 * Shows one card per ThemeItem, drawing the theme thumbnail over the saved frame image, and
	 * marks the card whose name matches the current overlay file.
	 */
	public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
		ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();
		ImageLoader imageLoader;
		private final Context context;
		String selectedKey = "";
		String previewImagePath;

		public ThemeAdapter(Context context, ArrayList<ThemeItem> list, ImageLoader imageLoader) {
			this.context = context;
			this.items.addAll(list);
			this.imageLoader = imageLoader;
			if (ScreenUtils.frameOverlayPath != null) {
				File file = new File(ScreenUtils.frameOverlayPath.replace("file://", ""));
				if (file.exists()) {
					selectedKey = file.getName().replaceFirst("^n_", "").replace(".png", "").replace("thumb_", "");
				}
			}
			// This frame image is drawn as the background of every card, so each theme is seen
			// over the user's picture.
			previewImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ this.context.getResources().getString(R.string.app_folder_name) + "/QyzxcTmp"
					+ "/0.jpg";
		}

		@Override
		public int getItemCount() {
			return this.items.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Every position reports type 1, so binding and view creation always take the item
			// path.
			return 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
			int viewType = getItemViewType(position);
			if (viewType == 1) {
				bindItem(position, themeViewHolder);
			} else if (viewType == 2) {
				bindPlaceholder(themeViewHolder);
			}
		}

		private void bindItem(int position, ThemeViewHolder holder) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(android.R.drawable.screen_background_light).cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader.displayImage(this.items.get(position).path.toString(),
					holder.cardImage, options);
			imageLoader.displayImage("file://"+previewImagePath, holder.backgroundImage, options);
			// loadThemes creates every item with selected false, so the button row stays
			// INVISIBLE, which keeps its space in the layout.
			if (this.items.get(position).selected) {
				holder.buttonLayout.setVisibility(View.VISIBLE);
			} else {
				holder.buttonLayout.setVisibility(View.INVISIBLE);
			}
			// Compared without regard to case, e.g. the title "Summer_1.png" becomes "Summer_1"
			// and matches the key "summer_1".
			if (this.selectedKey.equalsIgnoreCase(this.items.get(position).title.replace(".png", "").replace("thumb_",
					""))) {
				holder.selectionImage.setVisibility(View.VISIBLE);
			} else {
				holder.selectionImage.setVisibility(View.GONE);
			}

			holder.cardWrapper.setVisibility(View.VISIBLE);
			holder.addViewLayout.setVisibility(View.GONE);
			// The holder is stored as a tag so onClick can get the holder back from the clicked
			// view.
			holder.cardImage.setTag(holder);
			holder.cardButton.setTag(holder);
			holder.cardImage.setTag(holder);
			holder.selectionImage.setTag(holder);
			holder.frameLayout.setTag(holder);
		}

		private void bindPlaceholder(ThemeViewHolder holder) {
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder vh = null;
			switch (viewType) {
			case 1:
				View itemLayoutView = LayoutInflater.from(this.context).inflate(R.layout.row_card_themelist, parent,
						false);
				ThemeViewHolder item = new ThemeViewHolder(itemLayoutView);
				item.cardView = ((CardView) itemLayoutView.findViewById(R.id.card_view));
				item.cardLayout = ((LinearLayout) itemLayoutView.findViewById(R.id.llCard));
				item.selectionImage = (ImageView) itemLayoutView.findViewById(R.id.ivSelection);
				item.cardLayout.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

				item.addViewLayout = ((LinearLayout) itemLayoutView.findViewById(R.id.ll_addview));

				item.cardWrapper = ((LinearLayout) itemLayoutView.findViewById(R.id.llCard));
				item.backgroundImage = ((ImageView) itemLayoutView.findViewById(R.id.ivBCard));
				item.cardImage = ((ImageView) itemLayoutView.findViewById(R.id.ivCard));
				// Card image, frame and title all report clicks to this adapter, but onClick acts
				// only on clicks whose id is ivCard.
				item.cardImage.setOnClickListener(this);
				item.buttonLayout = ((LinearLayout) itemLayoutView.findViewById(R.id.llBtnCard));
				item.cardButton = ((ImageButton) itemLayoutView.findViewById(R.id.ivBtnCard));
				item.frameLayout = ((FrameLayout) itemLayoutView.findViewById(R.id.flCard));
				item.frameLayout.setOnClickListener(this);
				item.titleView = ((CustomTextView) itemLayoutView.findViewById(R.id.tvCard));
				item.titleView.setOnClickListener(this);
				vh = item;
				break;
			case 2:
			default:
				break;
			}
			return vh;
		}

		@Override
		public void onClick(View v) {
			ThemeViewHolder viewHolder = (ThemeViewHolder) v.getTag();
			int viewId = v.getId();
			if (viewId == R.id.ivCard) {
				// A visible check mark means this theme is active, so a second tap clears the
				// theme name, the overlay path and the effect type, and hides the mark on this
				// card only.
				if (viewHolder.selectionImage.getVisibility() == View.VISIBLE) {
					ScreenUtils.selectedThemeName = null;
					viewHolder.selectionImage.setVisibility(View.GONE);
					ScreenUtils.frameOverlayPath = null;
					ScreenUtils.effectType = -1;
				} else {
					ScreenUtils.selectedThemeName = this.items.get(viewHolder.getPosition()).title;
					// Removing "_thumb" turns the thumbnail path into the full overlay path, e.g.
					// "…/n_thumb_summer_1.png" becomes "…/n_summer_1.png".
					selectTheme(this.items.get(viewHolder.getPosition()).path.replace("_thumb", ""));
				}
			}
		}

		/**
		 * Its fields are filled in by onCreateViewHolder, not by the constructor.
		 */
		public class ThemeViewHolder extends RecyclerView.ViewHolder {
			CardView cardView;
			LinearLayout cardLayout;
			FrameLayout frameLayout;
			ImageView backgroundImage;
			ImageView cardImage;
			LinearLayout buttonLayout;
			ImageButton cardButton;
			LinearLayout cardWrapper;
			LinearLayout addViewLayout;
			ImageView selectionImage;
			CustomTextView titleView;

			public ThemeViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
}
