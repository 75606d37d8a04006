/*
 * Shows one cart product, lets the user set its quantity, and lists the product's photos and
 * videos from device media storage in a horizontal gallery. onCreate fills the name, price,
 * quantity and HTML description from one of three sources, tried in turn: the cart database, then
 * the intent extras, then a fixed table keyed by product id. It then queries MediaStore for images
 * and videos whose path contains the product id, and hands their thumbnails to a ThumbnailAdapter.
 * Tapping an image shows it in a zoomable view and hides the details, while tapping a video hands
 * it to an external viewer. The imageZoomed flag links the item click to onKeyDown, so Back closes
 * the zoom view first, and the button saves through submitQuantity and closes the screen only when
 * that succeeds.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;

import ir.prirator.monies.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the one action button, button1, is routed to onClick.
 */
public class ProductDetailsGallery extends BaseActivity implements View.OnClickListener
{
	public TextView titleView;
	public TextView availabilityView;
	public TextView priceView;
	EditText quantityInput;
	public WebView descriptionWebView;
	public TextView footerView;
	/**
	 * Product values shown on screen and passed unchanged to the cart database on save; stock,
	 * price and quantity are all kept as text, never as numbers.
	 */
	public String productName;
	public String stockCount;
	public String price;
	public String quantity;
	public String descriptionHtml;
	public Gallery imageGallery;
	private ImageViewTouch zoomImageView;
	private LinearLayout customContent;
	/**
	 * True while a tapped image fills the zoom view; onKeyDown reads it to close the zoom instead
	 * of handling Back normally.
	 */
	private boolean imageZoomed = false;
	private Button actionButton;
	/**
	 * Key pair for the cart row, read from the launch extras "id" and "merchant"; both are used
	 * for lookup, delete and save.
	 */
	String productId,merchantId;
	
	
	// Quantity 0 removes the product, a positive quantity stores it
	private boolean submitQuantity(EditText qntyInput){
		// Integer.valueOf throws on empty or non-numeric text, and the catch then falls through to
		// the toast, so "" or "2a" both report that a quantity is required.
		try
		{ 
			quantity = qntyInput.getText().toString();
			int qty = Integer.valueOf(quantity);
			
			// A zero quantity deletes the row keyed by productId and merchantId instead of saving
			// a zero.
			if(qty == 0) {
				AppDatabase.deleteCartItem(this, productId,merchantId );
		        return true;
			}
			
			if(qty > 0) {
				// quantity goes in as the raw text, so typing "05" stores "05" even though qty is
				// 5.
				AppDatabase.saveCartItemByBarcode(this, productName, descriptionHtml, productId, stockCount, price, quantity, merchantId);
		        return true;
			} 
			} catch(Exception e){}
			// Reached for negative numbers, unparsable text, or an exception thrown by either
			// database call.
			showToast(getString(R.string.quantityrequired));
			return false;	
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
			// A failed submit returns before finish, so the screen stays open for the user to
			// correct the value.
			case R.id.button1:
				if (!submitQuantity(quantityInput)) return;
				finish();
				break;	
		}	
	}
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);
		// Set before anything else, so the caller receives RESULT_OK with RESCAN true however this
		// screen ends; the intent used is this activity's own launch intent with the extra added.
		setResult(Activity.RESULT_OK, getIntent().putExtra("RESCAN", true));
    
	    
	    setContentView(R.layout.shoppingproductdetailsgallery);
	    
	    // Both helpers come from BaseActivity and run after the layout is set.
	    setupDrawer();
	 	setupMenuSlider();
	    
	 	actionButton = (Button) findViewById(R.id.button1);
		actionButton.setOnClickListener(this);
	    
        // getExtras is not null-checked, so the activity must be started with extras; "id" and
        // "merchant" are read from them unconditionally.
        Bundle bundle = getIntent().getExtras();
        productId = bundle.getString("id");
        merchantId = bundle.getString("merchant");
        quantityInput = (EditText)findViewById(R.id.editText1);
        titleView = (TextView)findViewById(R.id.header2);
        availabilityView = (TextView)findViewById(R.id.textView3);
		priceView = (TextView)findViewById(R.id.textView5);
		descriptionWebView = (WebView)findViewById(R.id.webView1);
	    
		// The cart row wins over the extras. In a non-empty result, indexes 1 to 5 hold name,
		// description HTML, stock, price and quantity, and index 0 is not read here.
		String[] productDetails = AppDatabase.getCartItem(this, productId, merchantId );
    
		
		
		if(productDetails != null && productDetails.length > 0){
			productName = productDetails[1];
        	descriptionHtml = productDetails[2];
        	stockCount = productDetails[3];
        	price = productDetails[4];
        	quantity = productDetails[5];
        	titleView.setText(productName);
    		availabilityView.setText(getString(R.string.avai));
    		priceView.setText(price);
        	quantityInput.setText(quantity);
        	
			// The external storage root becomes the page's base URL, so relative paths in the
			// stored HTML resolve against it.
			File sdcard = Environment.getExternalStorageDirectory();
			
			descriptionWebView.loadDataWithBaseURL(sdcard.toURI().toString(), descriptionHtml, "text/html", null, null);
			// Transparent colour first, so the drawable set next shows behind the page.
			descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
			descriptionWebView.setBackgroundResource(R.drawable.texteditbackground);
    		}else
        if(bundle.getString("name")!= null){

        	// Second source is the caller's extras. "description" is wrapped inside a fixed HTML
        	// page with an embedded font style, so any markup it contains is rendered.
        	productName = bundle.getString("name");
        	stockCount = bundle.getString("stock");
        	price = bundle.getString("price");
        	quantity = bundle.getString("quantity");
        	titleView.setText(productName);
    		availabilityView.setText(getString(R.string.avai));
    		priceView.setText(price);
        	quantityInput.setText(quantity);
        	
			File sdcard = Environment.getExternalStorageDirectory();
			
        	descriptionHtml = "<html><head><style>@font-face{font-family: Etisalat-Medium; src: url('file:///android_asset/fonts/etisalat.otf');} body{font-family: Etisalat-Medium;} a{color:#FFFFFF;} </style></head><body><p>" + bundle.getString("description") + "</p></body></html>";
        	descriptionWebView.loadDataWithBaseURL(sdcard.toURI().toString(), descriptionHtml, "text/html", null, null);
        	descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        	descriptionWebView.setBackgroundResource(R.drawable.texteditbackground);
        	
        	// A missing id is replaced with a fixed string, which the media LIKE pattern below
        	// then embeds.
        	if(productId == null || productId == ""){
        		productId = "\\s{10}";
        	}
        } else {
    	  	// Last source is a built-in catalogue keyed by barcode string. A switch on a String
    	  	// throws NullPointerException when productId is null, so this branch needs an id. An
    	  	// unknown id leaves name, description and price null. quantity is never set in this
    	  	// branch, so the quantity field shows empty.
    	  	switch(productId) {
			case "6281006479487":
				productName = "لازانیا مانا - ۳۰۰ گرمی";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>لازانیا مانا - ۳۰۰ گرمی<a/><h3/><p>خط تولید پیوسته ماکارونی مانا به سامانه پلی ماتیک مجهز است که بی نیاز از هر گونه عملیات دستی است. دراین روش ترکیب آرد و آب در  محفظه ای بسته صورت می گیرد و خمیر مورد نیاز در زمانی کمتر از 20 ثانیه تولید می شود.</p></body></html>";
		    	price = "\u06f3\u06f5\u06f0\u06f0\u06f0";
				break;
			case "6281006404113":
				productName = "خیار شور ویژه دلپذیر - ۶۵۰ گرمی";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>خیار شور ویژه دلپذیر - ۶۵۰ گرمی<a/><h3/><p>شرکت کدبانو، تولید کننده محصولات دلپذیر، در سال 1328 فعالیت خود را در زمینی به مساحت 17500 متر مربع واقع در 57 کیلومتری شهر تهران و در حومه شهرستان کرج آغاز نمود.</p></body></html>";
		    	price = "۷۵۰۰۰";
				break;
			case "3412247020234":
				productName = "خمیردندان سفید کننده سیگنال";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>خمیردندان سفید کننده سیگنال<a/><h3/><p>برطرف نمودن رنگدانه های سطحی دندان حتی نقاط دور از دسترس در مدت 2 هفته - ایمن برای مینای دندان.</p></body></html>";
		    	price = "۸۳۰۰۰";
				break;
			case "5413149809666":
				productName = "مایع ظرفشویی پریل لیمویی";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>مایع ظرفشویی پریل لیمویی<a/><h3/><p>پریل برند شرکت هنکل آلمان است که با همکاری شرکت پاکوش در ایران محصولات خود را به بازار عرضه می کند.</p></body></html>";
		    	price = "۴۳۰۰۰";
				break;
			case "09990132":
				productName = "اسپاگتی مک (۵۰۰ گرمی)";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>اسپاگتی مک (۵۰۰ گرمی)<a/><h3/><p>گروه تولیدی مواد غذایی خوشنام با برند تجاری مک، تولید خود را از اوایل سال ۸۸ آغاز نموده و به عنوان یکی از برترین های این صنعت به شمار می رود.</p></body></html>";
		    	price = "۲۰۰۰۰";
				break;
			case "09990239":
				productName = "خیار شور ویژه بدر (۶۵۰ گرمی)";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>خیار شور ویژه بدر (۶۵۰ گرمی)<a/><h3/><p>شرکت هوفرد (بدر) به عنوان تولیدکننده محصولات مواد غذایی از سال ۱۳۶۱ در تهران تاسیس شده است.</p></body></html>";
		    	price = "۷۵۰۰۰";
				break;
			case "09990336":
				productName = "برنج ایرانی گلستان (۵ کیلویی)";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>برنج ایرانی گلستان (۵ کیلویی)<a/><h3/><p>برنج گلستان برگزیده بهترین برنج ایرانی است که با عطر و طعم استثنایی ، از بالاترین استانداردهای مصرف از قبیل شرایط کیفی ، بهداشتی و ارزش غذایی برخوردار می باشد.</p></body></html>";
		    	price = "۵۲۵۰۰۰";
				break;
			case "09990433":
				productName = "خمیر دندان سیگنال مدل Ultra Complete تیوب ۷۵ میلی لیتر";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>خمیر دندان سیگنال مدل Ultra Complete تیوب ۷۵ میلی لیتر<a/><h3/><p>بیش از ۴۰ سال است که سیگنال به میلیون ها نفر کمک کرده است که سلامت ۲۴ ساعته دهان و دندان خود را حفظ نمایند و هرروز با آوردن متد وایده جدیدی در صنعت خمیردندان سازی جزء برترین های این صنعت باقی مانده است.</p></body></html>";
		    	price = "۱۰۰۰۰۰";
				break;
			case "09990530":
				productName = "شامپو داو تراپی مخصوص موهای چرب ۴۰۰ میلی";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>شامپو داو تراپی مخصوص موهای چرب ۴۰۰ میلی<a/><h3/><p>شامپو داو مخصوص موهای چرب، محافظت از بافت موها و جلوگیری از آسیب دیدگی.</p></body></html>";
		    	price = "۱۲۰۰۰۰";
				break;
			case "09990637":
				productName = "مایع ظرفشویی لیمویی پریل (۷۵۰ لیتری)";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>مایع ظرفشویی لیمویی پریل (۷۵۰ لیتری)<a/><h3/><p>پریل برند شرکت هنکل آلمانی است که با همکاری شرکت پاکوش در ایران محصولات خود را به بازار عرضه می کند.</p></body></html>";
		    	price = "۱۵۰۰۰۰";
				break;
			case "09990734":
				productName = "گوشی تلفن بی سیم پاناسونیک";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>گوشی تلفن بی سیم پاناسونیک<a/><h3/><p>شرکت پاناسونیک در سال ۱۹۱۸ توسط کونوسوکه ماتسوشیتا تحت نام ماتسوشیتا تاسیس شد و در طول سالهای متمادی فعالیت در صنایع الکترونیک و مخابرات، امروزه در ردیف شرکتهای بزرگ ژاپنی قرار دارد، که بهعنوان غولهای صنایع الکترونیکی جهان شناخته میشوند.</p></body></html>";
		    	price = "۱۱۲۰۰۰۰";
				break;
			case "09990831":
				productName = "پلوپز پارس خزر RC-101 E 110V";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>پلوپز پارس خزر RC-101 E 110V<a/><h3/><p>شرکت صنعتی پارس خزر با توسعه شبکه خدمات پس از فروش گسترده وبا بیش از ۴۲۵ مرکز مجاز در کلیه شهرهای کشور، به مدت ۱۰ سال از کلیه محصولات خود پشتیبانی کرده و ۲۵ ماه خدمات پس از فروش رایگان و ۲ ماه خدمات تعویض محصول به مشتریان ارائه می کند.</p></body></html>";
		    	price = "۲۲۰۰۰۰۰";
				break;
			case "09990938":
				productName = "ریش تراش فیلیپس PT860/16";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>ریش تراش فیلیپس PT860/16<a/><h3/><p>شرکت فیلیپس، یکی از بزرگترین شرکتهای تولیدکننده لوازم و تجهیزات الکترونیکی جهان است، که شمار کارکنان آن بیش از ۱۲۲٫۰۰۰ نفر میباشد و در ۶۰ کشور جهان، خدمات خود را ارائه مینماید.</p></body></html>";
		    	price = "۲۰۰۰۰۰۰";
				break;
			case "09991034":
				productName = "مایع لباسشویی کودک اکتیو";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>مایع لباسشویی کودک اکتیو<a/><h3/><p>مایع لباسشویی اکتیو، برای شستشوی لباسهای کودکان بسیار مناسب می باشد. لباس ها را کاملا تمیز و درخشان می کند و موجب نرم و لطیف شدن الیاف لباس ها شده و از تغییر شکل آن ها جلوگیری می نماید.</</p></body></html>";
		    	price = "۹۵۰۰۰";
				break;
			case "09991131":
				productName = "پوشک بچه پریما پمپرز سفید";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>پوشک بچه پریما پمپرز سفید<a/><h3/><p>پوشک پمپرز آلمان دارای تکنولوژی مایکروپرلز هستند. دانه های کریستالی رطوبت گیر مایکروپرلز می توانند تا \u0663\u0660 برابر وزن خود مایع را جذب کرده و رطوبت را در خود نگه دارند و پوست کودک را از هر گونه حساسیت محافظت کنند.</p></body></html>";
		    	price = "۳۷۰۰۰۰";
				break;
			case "09991238":
				productName = "شامپو بچه فیروزه حاوی نرم کننده ۲۰۰ میل";
		    	descriptionHtml = "<html><head><style>a{color:#000000} body{color:#000000} p{font-size:13px;}</style></head><body dir='rtl'><h3><a href=''>شامپو بچه فیروزه حاوی نرم کننده ۲۰۰ میل<a/><h3/><p>گروه بهداشتی فیروز در سال \u06f1\u06f3\u06f5\u06f3 با مشارکت شرکت جانسون اند جانسون آمریکا به عنوان اولین تولید کننده محصولات بهداشتی کودک در خاورمیانه آغاز به کارکرد و امروز پس از گذشت ۴۰ سال به عنوان بزرگترین تولید کننده تخصصی محصولات کودک در ۵ گروه محصولی، کالاهای متنوعی را عرضه می کند.</p></body></html>";
		    	price = "۲۵۰۰۰";
				break;
			default:
				break;
        	}
    	  
		  	titleView.setText(productName);
			// A fixed literal here, where the other two branches use the R.string.avai resource.
			availabilityView.setText("در دسترس");
			priceView.setText(price);
			quantityInput.setText(quantity);
        	
			File sdcard = Environment.getExternalStorageDirectory();
			
			descriptionWebView.loadDataWithBaseURL(sdcard.toURI().toString(), descriptionHtml, "text/html", null, null);
			descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
			descriptionWebView.setBackgroundResource(R.drawable.texteditbackground);
		}    
    	
    	
    	// The media section runs for every source, using the productId settled above.
    	imageGallery = (Gallery)findViewById(R.id.imagegallery);
    	zoomImageView = (ImageViewTouch)findViewById(R.id.image);
        customContent = (LinearLayout)findViewById(R.id.custom_content);
        
        // Image thumbnails are collected first, then video ones. id numbers them in that order, so
        // 2 images and 1 video get ids 0, 1 and 2.
        List<Thumbnail> images = new ArrayList<Thumbnail>();
        String sort = MediaStore.Images.Media._ID;
        int totalUriImages = 0;
        String[] imageProjection = { MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA };
        int count;
        // Media files of this product live under ".../scg/<productId>_..."
        String[] mediaSelectionArgs = { "%/scg/" + productId + "_%" };
     
        // managedQuery ties the cursor to the activity's lifecycle. The pattern matches paths
        // containing "/scg/", then the id, then any one character, since "_" is a LIKE wildcard.
        // For example, id 09990336 matches ".../scg/09990336_front.jpg".
        Cursor imageCursor = managedQuery( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
        		imageProjection, 
        		MediaStore.Images.Media.DATA + " LIKE ?", 
        		mediaSelectionArgs, 
        		sort); 
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the column,
        // rather than returning -1.
        int imageIdColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);    
        int imagePathColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);    
        int imageCount = imageCursor.getCount();
        int id = 0;
        
        if (imageCursor.moveToFirst()) {
            // The loop is bounded by the row count, and the isAfterLast check also stops it if the
            // cursor ends early.
            totalUriImages = imageCount;
            for (count = 0; count < totalUriImages; count++)
            {
                if(imageCursor.isAfterLast()){
                     break;
                 }
         	   long imageID = imageCursor.getLong(imageIdColumn);
         	   // One MINI_KIND thumbnail is fetched per row and held in memory inside the
         	   // Thumbnail.
         	   Bitmap bitmapImages = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageID, MediaStore.Images.Thumbnails.MINI_KIND, null );
         	   
         	  // Kind 0 marks an image; the click handler uses this to choose between the zoom view
         	  // and an external player.
         	  images.add(new Thumbnail(id, imageCursor.getString(imagePathColumn), bitmapImages, 0));
         	  imageCursor.moveToNext();
         	 id++;
            }
         }
        // Reset for the video pass; id is not reset, so video ids continue after the image ids.
        totalUriImages = 0;
 		String[] videoProjection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
 		// Uses the same selection and the Images _ID sort constant; the sort works because both
 		// tables name the column "_id".
 		Cursor videoCursor = managedQuery( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
 				videoProjection, 
 				MediaStore.Video.Media.DATA + " LIKE ?", 
 				mediaSelectionArgs, 
 				sort); 
 		int videoIdColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);    
 		int videoPathColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);   
 		int videoCount = videoCursor.getCount();
        
 		if (videoCursor.moveToFirst()) {
 		    totalUriImages = videoCount;
 		    for (count = 0; count < totalUriImages; count++)
 		    {
 		        if(videoCursor.isAfterLast()){
 		             break;
 		         }
 		   long imageID = videoCursor.getLong(videoIdColumn);
 		   Bitmap bitmapImages = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), imageID, MediaStore.Video.Thumbnails.MINI_KIND, null );
 		   // The play icon is decoded from resources again on every row.
 		   Bitmap bigIcon = BitmapFactory.decodeResource(getResources(), R.drawable.play_overlay);
 		   if (bitmapImages == null) bitmapImages = bigIcon; // no thumbnail: the play icon alone
 		 
 		   // Draw the play icon centred over the video thumbnail
 		   Bitmap overlayBitmap = Bitmap.createBitmap(bitmapImages.getWidth(), bitmapImages.getHeight(), bitmapImages.getConfig());
 		   Canvas canvas = new Canvas(overlayBitmap);
 		   canvas.scale(1.0f, 1.0f); 
 		   canvas.drawBitmap(bitmapImages, new Matrix(), null);
 		   // The centring offsets are half the size difference. A 512x384 thumbnail with a 100x100
 		   // icon puts the icon at (206, 142). When no thumbnail exists, both bitmaps are the icon
 		   // and the offset is (0, 0).
 		   canvas.drawBitmap(bigIcon, (bitmapImages.getWidth()-bigIcon.getWidth())/2, (bitmapImages.getHeight()-bigIcon.getHeight())/2, null);
		 		  
 		 canvas.save();
 		  // Kind 1 marks a video; the stored bitmap is the composite with the icon, not the raw
 		  // thumbnail.
 		  images.add(new Thumbnail(id, videoCursor.getString(videoPathColumn), overlayBitmap, 1));
 		   id++;
 		   videoCursor.moveToNext();
 		
 		}

 		}
 		
 		// The gallery is raised to 300 pixels only when at least one item was found; otherwise it
 		// keeps its height from the layout.
 		if(images.size() > 0) {

        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageGallery.getLayoutParams();
			params.height = 300;
			imageGallery.setLayoutParams(params);
 		}

 		// The adapter gets the list with images first and videos after, as built above.
 		imageGallery.setAdapter(new ThumbnailAdapter(this, images));
 		imageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            	// The item is read from the view's tag, not looked up by position, so each
	            	// view the adapter returns must carry its Thumbnail as the tag.
	            	Thumbnail item = (Thumbnail)v.getTag();
	            	
	            	
	            	// The MIME type comes from the path's extension: "clip.mp4" gives "mp4" and
	            	// "video/mp4". An extension with no mapping gives a null type.
	            	String extension = MimeTypeMap.getFileExtensionFromUrl(item.getPath());
	            	String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			 			    
	            	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	            	
	            	// Images open in the zoom view, videos in an external player
	            	if(item.getKind() == 0) {
	            				            		
	            		Uri uri = Uri.parse(item.getPath());
	            		// The image is decoded to fit within 1024 by 1024. A null result leaves
	            		// the screen as it was and imageZoomed false.
	            		Bitmap bitmap = it.sephiroth.android.library.imagezoom.test.utils.DecodeUtils.decode(ProductDetailsGallery.this, uri, 1024, 1024);
			 		       
			 		   
			 		    if (bitmap != null) {
			 		    	// The flag is set together with the view swap, so onKeyDown can undo
			 		    	// exactly these three visibility changes.
			 		    	imageZoomed = true;
					 		zoomImageView.setVisibility(View.VISIBLE);
					 		customContent.setVisibility(View.GONE);
							actionButton.setVisibility(View.GONE);
					 		zoomImageView.setImageBitmap(bitmap);
					 		// bringToFront draws the zoom view above its sibling views.
					 		zoomImageView.bringToFront();
	            		}
	            		
	            	}else {
	            		// The intent is built before the branch but used only here, for videos.
	            		intent.setDataAndType(Uri.parse(item.getPath()), mimeType);
		 			    startActivity(intent);
	            	}
	            }
	        });
	   
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while zoomed restores the details and button and returns true to consume the key.
		// Any other key, or Back when nothing is zoomed, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && imageZoomed) {
			imageZoomed = false;
			zoomImageView.setVisibility(View.GONE);
			customContent.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
