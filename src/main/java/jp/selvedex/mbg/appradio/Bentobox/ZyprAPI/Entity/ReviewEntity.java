package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.arnx.jsonic.JSONHint;

/**
 * Numeric fields start at -1 and text fields at null, so -1 marks a value never set, although -1
 * could also be a real value.
 */
public class ReviewEntity implements Parcelable{

	@JSONHint(name="service")
	private String mService = null;

	@JSONHint(name="serviceItemId")
	private String mServiceItemId = null;

	@JSONHint(name="serviceReviewId")
	private String mServiceReviewId = null;

	@JSONHint(name="rating")
	private float mRating = -1;

	@JSONHint(name="maxRating")
	private int mMaxRating = -1;

	@JSONHint(name="minRating")
	private int mMinRating = -1;

	@JSONHint(name="votes")
	private int mVotes = -1;

	@JSONHint(name="helpfulVotes")
	private int mHelpfulVotes = -1;

	@JSONHint(name="ratingImageUri")
	private String mRatingImageUri = null;

	/**
	 * The JSON key "date" binds to mRate; setRate and getRate carry the review date string.
	 */
	@JSONHint(name="date")
	private String mRate = null;

	@JSONHint(name="reviewerName")
	private String mReviewerName = null;

	@JSONHint(name="description")
	private String mDescription = null;

	@JSONHint(name="reviewerIconUri")
	private String mReviewerIconUri = null;

	@JSONHint(name="reviewSourceUri")
	private String mReviewSourceUri = null;

	@JSONHint(name="reviewImageUri")
	private String mReviewImageUri = null;

	public ReviewEntity(){

	}

	/**
	 * Reads 15 values in the order writeToParcel writes them: three strings, one float, four ints,
	 * then seven strings.
	 */
	private ReviewEntity(Parcel in) {
		mService = in.readString();
		mServiceItemId = in.readString();
		mServiceReviewId = in.readString();
		mRating = in.readFloat();
		mMaxRating = in.readInt();
		mMinRating = in.readInt();
		mVotes = in.readInt();
		mHelpfulVotes = in.readInt();
		mRatingImageUri = in.readString();
		mRate = in.readString();
		mReviewerName = in.readString();
		mDescription = in.readString();
		mReviewerIconUri = in.readString();
		mReviewSourceUri = in.readString();
		mReviewImageUri = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A new field must be written here and read in the parcel constructor at the same position, or
	 * all later fields shift.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mService);
		out.writeString(mServiceItemId);
		out.writeString(mServiceReviewId);
		// Rating is written as a float, while the max and min bounds are ints.
		out.writeFloat(mRating);
		out.writeInt(mMaxRating);
		out.writeInt(mMinRating);
		out.writeInt(mVotes);
		out.writeInt(mHelpfulVotes);
		out.writeString(mRatingImageUri);
		out.writeString(mRate);
		out.writeString(mReviewerName);
		out.writeString(mDescription);
		out.writeString(mReviewerIconUri);
		out.writeString(mReviewSourceUri);
		out.writeString(mReviewImageUri);
	}
	/**
	 * Android looks up this field by the name CREATOR to rebuild the entity from a parcel.
	 */
	public static final Parcelable.Creator<ReviewEntity> CREATOR = new Parcelable.Creator<ReviewEntity>()
	{

		@Override
		public ReviewEntity createFromParcel(Parcel source)
		{
			return new ReviewEntity(source);
		}

		@Override
		public ReviewEntity[] newArray(int size)
		{
			return new ReviewEntity[size];
		}
	};


	/**
	 * @param service        Which provider published the review
	 */

	public final synchronized void setService(String service){
		// Every accessor locks this instance, so one get or set is atomic, but a read followed by
		// a write across two calls is not.
		this.mService = service;
	}
	/**
	 * @return               Which provider published the review
	 */

	public final synchronized String getService(){
		return this.mService;
	}
	/**
	 * @param serviceItemId  Business ID from Provider
	 */
	public final synchronized void setServiceItemId(String serviceItemId){
		this.mServiceItemId = serviceItemId;
	}
	/**
	 * @return                Business ID from Provider
	 */
	public final synchronized String getServiceItemId(){
		return this.mServiceItemId;
	}

	/**
	 * @param serviceReviewId  Review ID from Provider
	 */
	public final synchronized void setServiceReviewId(String serviceReviewId){
		this.mServiceReviewId = serviceReviewId;
	}

	/**
	 * @return          Review ID from Provider
	 */
	public final synchronized String getServiceReviewId(){
		return this.mServiceReviewId;
	}
	/**
	 * @param rating    Rating
	 */
	public final synchronized void setRating(float rating){
		this.mRating = rating;
	}
	/**
	 * @return          Rating
	 */
	public final synchronized float getRating(){
		return this.mRating;
	}
	/**
	 * @param maxrating  max rating
	 */
	public final synchronized void setMaxRating(int maxrating){
		this.mMaxRating = maxrating;
	}
	/**
	 * @return          max rating
	 */
	public final synchronized int getMaxRating(){
		return this.mMaxRating;
	}
	/**
	 * @param minrating  min rating
	 */
	public final synchronized void setMinRating(int minrating){
		this.mMinRating = minrating;
	}
	/**
	 * @return          min rating
	 */
	public final synchronized int getMinRating(){
		return this.mMinRating;
	}
	/**
	 * @param votes  Number of votes for a review
	 */
	public final synchronized void setVotes(int votes){
		this.mVotes = votes;
	}
	/**
	 * @return       Number of votes for a review
	 */
	public final synchronized int getVotes(){
		return this.mVotes;
	}
	/**
	 * @param helpfulVotes  Helpful votes for a review
	 */
	public final synchronized void setHelpfulVotes(int helpfulVotes){
		this.mHelpfulVotes = helpfulVotes;
	}
	/**
	 * @return              Helpful votes for a review
	 */
	public final synchronized int getHelpfulVotes(){
		return this.mHelpfulVotes;
	}
	/**
	 * @param ratingImageUri  Image Uri for rating icon.
	 */
	public final synchronized void setRatingImageUri(String ratingImageUri){
		this.mRatingImageUri = ratingImageUri;
	}
	/**
	 * @return                Image Uri for rating icon
	 */
	public final synchronized String getRatingImageUri(){
		return this.mRatingImageUri;
	}
	/**
	 * @param rate  Date of a the review
	 */
	public final synchronized void setRate(String rate){
		this.mRate  = rate;
	}

	/**
	 * @return      Date of the review
	 */
	public final synchronized String getRate(){
		return this.mRate;
	}
	/**
	 * @param reviewerName  Reviewer name
	 */
	public final synchronized void setReviewerName(String reviewerName){
		this.mReviewerName = reviewerName;
	}
	/**
	 * @return                Reviewer name
	 * 
	 */
	public final synchronized String getReviewerName(){
		return this.mReviewerName;
	}
	/**
	 * @param description  short summary about the review
	 */
	public final synchronized void setDescription(String description){
		this.mDescription =  description;
	}
	/**
	 * @return            short summary about the review
	 */
	public final synchronized String getDescription(){
		return this.mDescription;
	}
	/**
	 * @param reviewerIconUri  Image Uri for Icon representing the reviewer
	 */
	public final synchronized void setReviewerIconUri(String reviewerIconUri){
		this.mReviewerIconUri = reviewerIconUri;
	}
	/**
	 * @return                 Image Uri for Icon representing the reviewer
	 */
	public final synchronized String getReviewerIconUri(){
		return this.mReviewerIconUri;
	}
	/**
	 * @param reviewSourceUri  Link to the review web page.
	 */
	public final synchronized void setReviewSourceUri(String reviewSourceUri){
		this.mReviewSourceUri = reviewSourceUri;
	}
	/**
	 * @return             Link to the review web page
	 */
	public final synchronized String getReviewSourceUri(){
		return this.mReviewSourceUri;
	}
	/**
	 * @param reviewImageUri  Image Uri for a review image.
	 */
	public final synchronized void setReviewImageUri(String reviewImageUri){
		this.mReviewImageUri = reviewImageUri;
	}
	/**
	 * @return                Image Uri for a review image
	 */
	public final synchronized String getReviewImageUri(){
		return this.mReviewImageUri;
	}


}
