/*
 * Serializable record of a selection: one SELECTED_ITEM category (NONE by default), an optional
 * explore name and an optional ItemActionEntity. Each SELECTED_ITEM constant supplies its own
 * display label through getCategoryName, and getCategory returns the label of the stored category.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import java.io.Serializable;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;

@SuppressWarnings("serial")
public class FeedlySelectedItem implements Serializable{

	/**
	 * getCategoryName is abstract, so every constant must supply its own label, and a new constant
	 * will not compile without one.
	 */
	public enum SELECTED_ITEM {
		NONE{
			@Override
			public String getCategoryName() {
				return "";
			}
		},
		SEARCH{
			@Override
			public String getCategoryName() {
				return "Feeds";
			}
		},
		HOME{
			@Override
			public String getCategoryName() {
				// Several labels begin with a space, and callers receive them unchanged.
				return " Home";
			}
		},
		MY_SUBSCRIPTIONS{
			@Override
			public String getCategoryName() {
				return " My  Subscriptions";
			}
		},
		EXPLORE{
			@Override
			public String getCategoryName() {
				return " Explore";
			}
		};
		public abstract String getCategoryName();
	}

	/**
	 * A fixed id keeps previously serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -9110030116231508355L;
	private SELECTED_ITEM selectedCategory = SELECTED_ITEM.NONE;
	private String mSelectedExploreName = null;
	/**
	 * Java serialization needs ItemActionEntity to be Serializable whenever this field is
	 * non-null.
	 */
	private ItemActionEntity item = null;
	

	public String getSelectedExploreName() {
		return mSelectedExploreName;
	}

	public void setSelectedExploreName(String selectedExploreName) {
		mSelectedExploreName = selectedExploreName;
	}

	/**
	 * Gives the same label as selectedCategory.getCategoryName() for the four named categories;
	 * NONE, and a null passed to setSelectedCategory, both return an empty string without
	 * throwing.
	 */
	public String getCategory(){
		if(selectedCategory== SELECTED_ITEM.HOME){
			return SELECTED_ITEM.HOME.getCategoryName();
		}else if(selectedCategory== SELECTED_ITEM.MY_SUBSCRIPTIONS){
			return  SELECTED_ITEM.MY_SUBSCRIPTIONS.getCategoryName();
		}else if(selectedCategory== SELECTED_ITEM.EXPLORE){
			return SELECTED_ITEM.EXPLORE.getCategoryName();
		}else if(selectedCategory== SELECTED_ITEM.SEARCH){
			return SELECTED_ITEM.SEARCH.getCategoryName();
		}
		return "";
	}

	public SELECTED_ITEM getSelectedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(SELECTED_ITEM selectedCategory) {
		this.selectedCategory = selectedCategory;
	}
	
	public ItemActionEntity getSelectedItem() {
		return item;
	}
	
	public void setSelectedItem(ItemActionEntity item) {
		this.item = item;
	}

}
