/*
 * Plain holder for the data one purchasable item shows in a list. It is filled through setters and
 * read back through getters. Images and subtitles are parallel arrays whose size the constructor
 * fixes, and they are reached by index.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.Billing;

import android.graphics.Bitmap;

public class ItemListData {

    private PurchaseType    nType;

    private String          strSKU;

    /**
     * Boolean objects, so these stay null until set. Unboxing an unset one into a boolean throws
     * NullPointerException.
     */
    private Boolean         blOwned;

    private Boolean         blRestore;

    private Boolean         blLimit;

    private String          strExpire;

    private Bitmap[]        imgIcon;

    private int             nCount;

    private String          strTitle;

    private String          strTitle2;

    private String[]        strSubTitle;

    private String          strPrice;

    private String          strDescription;

    /**
     * nCount sizes both arrays, so valid indexes for setImage, getImage, setSubTitle and
     * getSubTitle run from 0 to nCount - 1. With a count of 2, indexes 0 and 1 work and index 2
     * throws ArrayIndexOutOfBoundsException. A negative count throws NegativeArraySizeException.
     * The constructor is package-private, so only code in this package can create the holder.
     */
    ItemListData( int nCount )
    {
        imgIcon = new Bitmap[nCount];
        strSubTitle = new String[nCount];

        this.nCount = nCount;
    }

    public void     setType( PurchaseType type )
    {
        nType = type;
    }

    public PurchaseType	getType()
    {
        return nType;
    }

    public void	setSku( String sku )
    {
        strSKU = sku;
    }

    public String getSku()
    {
        return strSKU;
    }

    public void setOwned(Boolean owned)
    {
        blOwned = owned;
    }

    public Boolean 	isOwned()
    {
        return blOwned;
    }

    public void     setRestore(Boolean restore)
    {
        blRestore = restore;
    }

    public Boolean  isRestore()
    {
        return blRestore;
    }

    public void     setLimit( Boolean limit )
    {
        blLimit = limit;
    }

    public Boolean  isLimit()
    {
        return blLimit;
    }

    public void     setExpire( String expire )
    {
        strExpire = expire;
    }

    public String   getExpire()
    {
        return strExpire;
    }

    public int      getCount()
    {
        return nCount;
    }

    public void	setImage( int nIndex, Bitmap image )
    {
        imgIcon[nIndex] = image;
    }

    public Bitmap	getImage( int nIndex)
    {
        return imgIcon[nIndex];
    }

    public void	setTitle( String title )
    {
        strTitle = title;
    }

    public String getTitle()
    {
        return strTitle;
    }

    public void	setTitle2( String title )
    {
        strTitle2 = title;
    }

    public String getTitle2()
    {
        return strTitle2;
    }

    public void	setSubTitle( int nIndex, String subTitle)
    {
        strSubTitle[nIndex] = subTitle;
    }

    public String	getSubTitle( int nIndex )
    {
        return strSubTitle[nIndex];
    }

    public void setPrice( String price )
    {
        strPrice = price;
    }

    public String getPrice()
    {
        return strPrice;
    }

    public void setDescription( String desc )
    {
        strDescription = desc;
    }

    public String getDescription()
    {
        return strDescription;
    }

    public enum PurchaseType
    {
        PurchaseNormal,
        PurchaseInfinite,
        PurchasePeriodical,
    }

}
