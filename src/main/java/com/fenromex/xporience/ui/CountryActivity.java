/*
 * Shows a searchable, name-sorted list of countries loaded from ModelCountry and hands the tapped
 * one back to the caller with result code 501 and the extras "countryId" and "countryName". On the
 * first resume the rows come from the database. On later resumes the adapter is rebuilt from the
 * kept full list, so any earlier filter is dropped. Typing in the search box runs MyAdapter1's
 * Filter. Its publishResults copies the matching rows into mListItemArrayList, so a click position
 * picks the same row the list shows. MyAdapter1 also highlights the search text in each name and
 * answers section lookups for fast scrolling, and SideBar turns a touch height on its letter strip
 * into one of those lookups.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelCountry;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryActivity extends XPBase {
	 
	Context mContext;
	private IndexableListView mListView;
 	private MyAdapter1 adapter;
	/**
	 * Rows in the order the list currently shows them; the click handler indexes this list by
	 * position, so it must be kept in step with the adapter's shown rows.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Full name-sorted country list; the adapter keeps it as stringArray and filters from it,
	 * while filtering never shrinks it.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
    LinearLayout llOther;
	TextView empty;
	/**
	 * Current search text in lower case (default locale); getView reads it to decide what to
	 * highlight.
	 */
	String searchedText = "";
	public EditText EDT_SEARCH;
	ModelCountry db;

			
	Button bok; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_country); 
		
		Log.i("*******oncreate call ******* ", "Globals.flowByStack====> ");
		
		mContext = CountryActivity.this;
		db = new ModelCountry(mContext);
      	llOther = (LinearLayout) findViewById(R.id.ll_other);
	 	mListView = (IndexableListView) findViewById(R.id.listviewCat);
		empty = (TextView) findViewById(R.id.txtNoExpo);
	  	llOther.setVisibility(View.GONE);
	  	
	  	// The position from the list is an index into the adapter's shown rows, which
	  	// publishResults and getCountryList mirror into mListItemArrayList.
	  	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int  pos,
					long arg3) {
			    try{
			     
			    	Intent i=new Intent(); 
					Log.i("*******selected ******country "+mListItemArrayList.get(pos).get("country_name"), ""+mListItemArrayList.get(pos).get("country_id"));

			    	i.putExtra("countryId", mListItemArrayList.get(pos).get("country_id"));
			    	i.putExtra("countryName", mListItemArrayList.get(pos).get("country_name"));
					// The caller reads result code 501 with the two extras; finish returns control
					// to it right away.
					setResult(501, i);	
					finish();
			    }catch (Exception e) {
					e.printStackTrace();
				} 
			}
		});
	  	 
		
		EDT_SEARCH = (EditText) findViewById(R.id.Search_Exhibitor_EDT);
		
		EDT_SEARCH.setHint("Enter a country name");

      	/**
	  	 * Enabling Search Filter
	  	 * */
	  	
		 
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
  				// Set before filtering starts, so the notifyDataSetChanged from publishResults
  				// redraws rows with the new highlight.
  				searchedText = s.toString().toLowerCase(Locale.getDefault());
  				 try{
		
  					// Filter by entered test in edittext
					  if(s.toString().length() == 0){
						  // Clearing the box reloads from the database and builds a fresh adapter
						  // instead of running the filter with an empty constraint.
						  getCountryList();
					  }
  					  
					  else if(s.toString().contains("  ")) {
						  
						  int len = s.length();
						  char lastChar = s.charAt(len-1);
						  char secondLastChar = s.charAt(len-2);
						 
						   
						  // contains("  ") guarantees at least two chars, so len-2 is in range.
						  // Filtering is skipped only while the text ends in two spaces. For
						  // example, "a  b" filters, but "ab  " does not.
						  if(!String.valueOf(lastChar).equals(" ") || !String.valueOf(secondLastChar).equals(" ")){
							   adapter.getFilter().filter(s.toString());
						  }else{
							  Log.i("***************** ", "Character sequence contains 2 paces ****************");

						  }
					  }
					  else{
						  // Filter.filter works on a background thread; the list changes only
						  // later, when publishResults runs on the UI thread.
						  adapter.getFilter().filter(s.toString()); 
					  }
  				 
				 }catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
 			}
		});
	 
	}
	
 
 
	 @Override
	    public void onPause() {
	        super.onPause();
	        Log.i("category------", "onpause");
	 	    	 
	    }
	 
	 @Override
	 public void onResume(){
	        super.onResume();
	        setCommonTheme();
	        try {
	   
	        Log.i("------>>", "Service onResume()");
        	// Clearing the search text resets searchedText through the watcher, so rows rebuilt
        	// below show no stale highlight.
        	EDT_SEARCH.setText("");
      
        	// An empty full list means no load has happened yet or the last load found nothing, so
        	// the database is queried again.
        	if(mListMainList.isEmpty()){
    		 	
     		 getCountryList(); 
   	 	   
        	}else{
                 
        		// The copy is taken before the sort, and it still matches because getCountryList
        		// left mListMainList sorted by the same comparator.
        		mListItemArrayList.clear();
            	mListItemArrayList.addAll(mListMainList);
            	Collections.sort(mListMainList, new MapComparator("country_name"));
            	adapter = new MyAdapter1(mContext, mListMainList);
   		 		adapter.notifyDataSetChanged();
   		 		mListView.setAdapter(adapter);
   			  	mListView.setFastScrollEnabled(true);
       
        	}
	        }catch (Exception e) {
				e.printStackTrace();
			}
	 }
	 
	 @Override
		public void onStart() {
			super.onStart();
			Utils.startAnalytics(this);
		}
		
		
		@Override
		public void onStop() {
			super.onStop();
			Utils.stopAnalytics(this);
			System.gc();
		}
	 
	 
		/**
		 * Replaces both lists from the database, sorts them the same way, and installs a new
		 * adapter over the full list; any failure on the way ends with the empty view set.
		 */
		private void getCountryList() {
     	
     	 try {
			mListItemArrayList.clear();
			mListMainList.clear();
			// The database result replaces this list. mListMainList gets its own copy of the
			// entries, and both are then sorted by name, so taps match the shown rows.
			mListItemArrayList =  db.getCountry(); 
			
			if(mListItemArrayList.size()>0){
				for(int i=0;i<mListItemArrayList.size();i++){
					mListMainList.add(mListItemArrayList.get(i));
				}
			}else{
				// No rows: the list shows the "no results" text view instead.
				mListView.setEmptyView(empty);
			}
			
			//Sort the arraylist
  	        Collections.sort(mListMainList, new MapComparator("country_name"));
  	        Collections.sort(mListItemArrayList, new MapComparator("country_name"));
		 	 adapter = new MyAdapter1(mContext, mListMainList);
		 	mListView.setAdapter(adapter);
		 	adapter.notifyDataSetChanged();
  		  
		  	//for sections and index
		  	mListView.setFastScrollEnabled(true);
   
		  	 if (adapter.isEmpty()) {
                 mListView.setEmptyView(empty);
             } 
		} catch (Exception e) {
         mListView.setEmptyView(empty);
		} 
	
    }
	 
		/**
		 * Applies the stored "common_theme" JSON to the empty-list text colour. mStore comes from
		 * XPBase.
		 */
		private void setCommonTheme() {
			try { 
				Res res = new Res(mContext.getResources()); 
	 			String commonTheme = mStore.get("common_theme", "");

	  			// An empty or malformed stored value throws JSONException here, and an unknown
	  			// colour string makes Color.parseColor throw IllegalArgumentException; both are
	  			// caught, and the text keeps its default colour.
	  			JSONObject jsonObj = new JSONObject(commonTheme);
				String error_text_color = jsonObj.getString("error_text_color")+""; 
	   			
	  			// Error text color
	   			if(!error_text_color.equals("")){
	   				empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(error_text_color))); 
	   			}
			} catch (Resources.NotFoundException e) {
 				e.printStackTrace();
			} catch (JSONException e) {
 				e.printStackTrace();
			} catch (IllegalArgumentException e) {
 				e.printStackTrace();
			}
		} 
  
  /**
   * Serves rows from mListItemsDummy, filters them from stringArray, and maps index letters to row
   * positions. Index 0 of mSections is "#" for names starting with a digit; the letters A to Z
   * follow at 1 to 26.
   */
  public  class MyAdapter1 extends BaseAdapter implements SectionIndexer {
    	
    	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    	private ArrayList<Map<String, String>>  stringArray;
    	private Context context;
    	 /**
    	  * Rows currently shown; starts as a copy of stringArray and is replaced wholesale by each
    	  * filter result.
    	  */
    	 ArrayList<Map<String, String>> mListItemsDummy;
    	
    	/**
    	 * stringArray keeps the passed list itself, here mListMainList, while the shown rows start
    	 * as a separate copy.
    	 */
    	public MyAdapter1(Context _context, ArrayList<Map<String, String>>_listItemArray) {
  	 	      super();
  	 	      stringArray = _listItemArray;
 	 	      this.context = _context;
 	 	      
 	 	      mListItemsDummy = new ArrayList<Map<String, String>>();
 	 	      mListItemsDummy.addAll(stringArray);
 	 	     
  	   }
    	@Override
		public int getCount() {
    	  return mListItemsDummy.size();
		}
		@Override
		public Object getItem(int position) {
		   return mListItemsDummy.get(position);
		}
		@Override
		public long getItemId(int position) {
	 	      return 0;
		}
		 /**
		  * A new row view is inflated on every call rather than reusing convertView; the checkbox
		  * in the shared row layout is hidden.
		  */
		 @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
			 
			 try{
			 LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	         View view = inflater.inflate(R.layout.list_item_industry_pref, null);
	         String header = mListItemsDummy.get(position).get("country_name");	
	         TextView txt = (TextView) view.findViewById(R.id.textView1);
 	        
	         String listVal = mListItemsDummy.get(position).get("country_name").toLowerCase(Locale.getDefault());
	         
	         if (!searchedText.equals("")) {
		         if(listVal.contains(searchedText)){
		        	  Log.e("test", listVal+" contains: "+searchedText);
		         
		          //Highlight the searched text
		              try{
		            	   // Indices come from the lower-cased name and are applied to the
		            	   // original name. For example, search "an" in "Japan": listVal "japan"
		            	   // gives start 3 and end 5, so the "an" at 3..5 is coloured.
		            	   int startingIndex = listVal.indexOf(searchedText);
			            	int fromIndex = startingIndex + searchedText.length();
			            	
			            	Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("country_name"));
			            	spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startingIndex, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            	txt.setText(spanText, TextView.BufferType.SPANNABLE);
		                }catch(Exception ex) {
		            	txt.setText(mListItemsDummy.get(position).get("country_name"));
			        		ex.printStackTrace();
		                }
		         }else{
			             txt.setText(mListItemsDummy.get(position).get("country_name"));
		         }
	         }else{
	    		     txt.setText(mListItemsDummy.get(position).get("country_name"));
	         }
	         
	         CheckBox chk = (CheckBox) view.findViewById(R.id.checkBox1);
	         chk.setVisibility(View.GONE);
	         return view;
	         
  	         }catch(Exception e){
 	         e.printStackTrace();
	         }
	         
	         return convertView;
		    }
          
         
  		   
		private void setSection(LinearLayout header, String label) {
			TextView textView = new TextView(context);
          	textView.setTextColor(Color.BLACK);
      
          	if(isNumeric(label.substring(0, 1).toUpperCase())){
    		  label = "#";
    		   textView.setText(label.substring(0, 1).toUpperCase());
    	   }else{
    		   textView.setText(label.substring(0, 1).toUpperCase());
    	   }
			
			textView.setPadding(20, 5, 0, 5);
			header.addView(textView);
		}
		/**
		 * Starting at the requested index into mSections and stepping back, returns the first row
		 * whose first character StringMatcher.match pairs with that section's letter. Section 0
		 * instead tries each digit 0 to 9. Stepping back lets a letter with no names land on the
		 * nearest earlier letter that has some.
		 */
		@Override
		public int getPositionForSection(int section) {
		 
	 		for(int i = section; i >=0 ; i --){
	 			for(int j = 0; j < getCount(); j ++){
	 				
	 				if(i == 0){
	 					for(int k = 0; k <= 9; k ++) {
	 						 if(StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("country_name").charAt(0)),String.valueOf(k)))
	 							 return j;
	 					}
	 				}else{
	 					 if(StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("country_name").charAt(0)),String.valueOf(mSections.charAt(i))))
	 						 return j;
	 				}
	 			}
	 		}
	 		
	 		// Reached only when no row matched above. The section value is then compared as a
	 		// character code with each name's upper-cased first character; for example, 65 matches
	 		// a name starting with 'A'. The method returns -1 when nothing matches.
	 		if(section != stringArray.size()) {
	 			for (int i = 0; i < mListItemsDummy.size(); i++) {
	 				String label = mListItemsDummy.get(i).get("country_name");
	 				char firstChar = label.toUpperCase().charAt(0);
	 				
	 				if (firstChar == section) {
	 					return i;
	 				} 				
	 			}
	 			return -1;
	 		} else {
	 			return 0;
	 		}
	 	
		}
		
		@Override
	    public int getSectionForPosition(int position) {
	        return 0;
	    }

		/**
		 * Builds 27 one-character labels in mSections order, so label i belongs to section index
		 * i.
		 */
		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
	        for (int i = 0; i < mSections.length(); i++)
	            sections[i] = String.valueOf(mSections.charAt(i));
	        return sections;
		}
	 
	  /**
	   * A new Filter object is built on every call, so nothing is carried between searches except
	   * the adapter's lists.
	   */
	  @SuppressLint("DefaultLocale")
	  public Filter getFilter() {
	        Filter filter = new Filter() {
	           
				@Override
	            protected void publishResults(CharSequence constraint, FilterResults results) {

	                 // Runs on the UI thread after performFiltering. It swaps in the result rows
	                 // and mirrors them into mListItemArrayList so click positions stay correct.
	                 if (results != null) { 
	                 try {
	                	 
	                	 mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
	                	 mListItemArrayList.clear();
	                	 mListItemArrayList.addAll(mListItemsDummy);
	                	
	                	 
	                     notifyDataSetChanged();
  	                     if (mListItemsDummy.isEmpty()) {
	                         mListView.setEmptyView(empty);
	                     } 
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	                 }
	            }

	            @SuppressLint("DefaultLocale")
				@Override
	            protected FilterResults performFiltering(CharSequence constraint) {
	                FilterResults results = new FilterResults();
	                 ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();
   	                // Falls back to a copy of the shown rows if no source list was given.
   	                if (stringArray == null) {
	                	stringArray = new ArrayList<Map<String, String>>(mListItemsDummy);
	                }

	                
	                Log.i("^^^^^^^^^^^ ", "^^^^^^^^^"+constraint);
	              
	     	     // An empty constraint returns the full list.
	     	     if (constraint == null || constraint.length() == 0 || constraint.equals("")) {
 	                	Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
 	                    // set the Original result to return  
  	                	results.count = stringArray.size();
	                    // The empty case returns the source list object itself, not a copy.
	                    results.values = stringArray; 
	                    
	                  
	                
	                } else {
	                	// Lower-cases the search text once, so every comparison below is against a
	                	// lower-case constraint.
	                	constraint = constraint.toString().toLowerCase();
	                	
		                   
	                	
	                	
  	                	for(int i =0;i<stringArray.size();i++){
	                    
	                    	// The test depends only on the constraint, so every row in one pass
	                    	// takes the same branch. A comma, any whitespace, or text between two
	                    	// '@' signs switches to whole-name prefix matching. For example, "new
	                    	// z" matches "New Zealand" but not "Papua New Guinea".
	                    	Pattern p = Pattern.compile("[,\\s]|@.*@"); // the pattern to search for
	                        Matcher m = p.matcher(constraint.toString());
	                        
	                          // Search text containing a comma or whitespace is matched against the whole name
  	                        if(m.find()){
	                        	
		                    	String data = stringArray.get(i).get("country_name");
		                    	       if(data.toLowerCase().startsWith(constraint.toString())){
			                              FilteredArrList.add(stringArray.get(i));
		                               }
	                        }else{
	                        
	                         // Otherwise a row matches when any of its whitespace-separated words
	                         // starts with the text; for example, "new" matches "Papua New Guinea"
	                         // through "New". The break adds each row at most once.
	                         String[] words = stringArray.get(i).get("country_name").split("\\s+");
	                        
	                         for(String s : words){
	                       

	                    	        //Search from first letter
	                    	       if (s.toLowerCase().startsWith(constraint.toString())) {
	                        		 FilteredArrList.add(stringArray.get(i));
 	                        		 break;
	                                }else if(s.toUpperCase().startsWith(constraint.toString())){
		                        		 FilteredArrList.add(stringArray.get(i));
	                        		 break;
		                                } 
	                            }
                         }
	                    }
     	                
	                    // Matching rows keep the source order, so the results stay sorted by name.
	                    results.count = FilteredArrList.size();
		                results.values = FilteredArrList;
		                
		            } 
	               
	                return results;
	            }
	        };
	        return filter;
      }
    	  
    }

	/**
	 * Vertical strip that draws A to Z in 29-pixel bands and moves the list to the row for the
	 * touched letter.
	 */
	public class SideBar extends View {
	    private  char[] letters;
	    private ListView list;
	    private final int m_nItemHeight = 29;
	    private SectionIndexer sectionIndexter = null;
	    public SideBar(Context context) {
	        super(context);
	        init();
	    }
	     public SideBar(Context context, AttributeSet attrs) {
	        super(context,attrs);
	        init();
	    }
	     public SideBar(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        init();
	    }
	     private void init() {
		    	letters = new char[] {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y', 'Z'};
		    	setBackgroundColor(0x44FFFFFF);
		    }
	     public void setListView(ListView _list) {
	        list = _list;
	        sectionIndexter = (SectionIndexer)_list.getAdapter();    
	            }
	     @Override
 
		public boolean onTouchEvent(MotionEvent event) { 
	        super.onTouchEvent(event);         
	        int y = (int)event.getY();         
	        // The band index is clamped to 0..25. For example, y = 100 gives 100/29 = 3, which is
	        // 'D', and any y from 754 down the strip stays on 'Z'.
	        int idx = y/m_nItemHeight ;
	        if (idx >= letters.length) {      
	            idx = letters.length-1;        
	        } else if (idx < 0) {
	            idx = 0; 
	            }           
	        if (event.getAction() == MotionEvent.ACTION_DOWN||event.getAction() == MotionEvent.ACTION_MOVE)         {
	            if (sectionIndexter == null)
	           	sectionIndexter = (SectionIndexer)list.getAdapter();  
	            // The letter widens to its character code ('D' becomes 68) and is passed as the
	            // section; on -1 the selection is left unchanged.
	            int position = sectionIndexter.getPositionForSection(letters[idx]);
	            if (position == -1) { 
	                return true; 
	                }     
	            list.setSelection(position); 
	            }
	        return true;
	    }
	     @Override
	    
	    protected void onDraw(Canvas canvas) {
	        Paint paint = new Paint(); 
	        paint.setColor(0xffa6a9aa);  
	        paint.setTextSize(20);
	        paint.setTextAlign(Paint.Align.CENTER);
	        float widthCenter = getMeasuredWidth() / 2;
	        for (int i = 0; i < letters.length; i++) {  
	        // Letter i's baseline sits at 29*(i+1), the bottom of the band that onTouchEvent maps
	        // to index i.
	        canvas.drawText(String.valueOf(letters[i]), widthCenter, m_nItemHeight + (i * m_nItemHeight), paint); 
	            }
	        super.onDraw(canvas);
	            }
	          }
	/**
	 * Both arguments are cast to String, so any other type throws ClassCastException; the order
	 * ignores case through lower-casing.
	 */
	public class SortIgnoreCase implements Comparator<Object> {
	    @Override
	    public int compare(Object o1, Object o2) {
	        String s1 = (String) o1;
	        String s2 = (String) o2;
	        return s1.toLowerCase().compareTo(s2.toLowerCase());
	    }
	}
	
	/**
	 * True when Double.parseDouble accepts the text. For a single character that holds only for a
	 * digit, so "7" gives true and "A" false.
	 */
	public static boolean isNumeric(String str)  
	{  
	  try  
	  {  
	    double d = Double.parseDouble(str);  
	  }  
	  catch(NumberFormatException nfe)  
	  {  
	    return false;  
	  }  
	  return true;  
	}
	 
	 
	 private ArrayList<String> InitListViewData() {
		 
		ArrayList<String>mListItemArrayList = new ArrayList<String>();
		mListItemArrayList.add("Abhor");
		mListItemArrayList.add("Bbide");
		mListItemArrayList.add("jade");
		mListItemArrayList.add("Gailor");
		mListItemArrayList.add("january");
		mListItemArrayList.add("jazz");
		mListItemArrayList.add("Zero");
		mListItemArrayList.add("capture");
		mListItemArrayList.add("1");
		mListItemArrayList.add("Careful");
		//Sort the arraylist
		Collections.sort(mListItemArrayList,new SortIgnoreCase());
		return mListItemArrayList;
	} 
	 
	 /**
	  * Orders maps by the value under key, compared after lower-casing.
	  */
	 class MapComparator implements Comparator<Map<String, String>>{
		 private final String key;

		    public MapComparator(String key)
		    {
		        this.key = key;
		    }

		    @Override
		    public int compare(Map<String, String> first, Map<String, String> second)
		    {
		        // TODO: Null checking, both for maps and values
		        String firstValue = first.get(key);
		        String secondValue = second.get(key);
		        // String.compareTo on the lower-cased values puts "albania" before "Belgium", so
		        // case never changes the order.
		        return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		    }
	}
	
	
	
}
