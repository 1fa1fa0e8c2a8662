/*
 * Maps an integer to one of a fixed set of drawable or color resource ids, so the same index
 * always gives the same pick. Each getter first fills the lookup arrays lazily, then wraps the
 * index by the array length before reading.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.R;

/**
 * 根据不同种的类型选取出合适的背景
 */
public class BackgroundPicker{
    
    private static int[] tagRandomBackgrounds;
    private static int[] personHomeBackgrounds;
    private static int[] headerColors;
    
    /**
     * Fills the arrays on first use. Every public getter calls this before reading, so none of
     * them reads a null array.
     */
    private static void ensureLoaded(){
	    if(tagRandomBackgrounds==null||tagRandomBackgrounds.length<=0){
	        tagRandomBackgrounds=new int[]{R.drawable.tag_random_back_1,
	        	R.drawable.tag_random_back_2,
	        	R.drawable.tag_random_back_3,
	        	R.drawable.tag_random_back_4,
	        	R.drawable.tag_random_back_5,
	        	R.drawable.tag_random_back_6,
	        	R.drawable.tag_random_back_7,
	        	R.drawable.tag_random_back_8
	        };
	     }
	    
	    if(headerColors==null||headerColors.length<=0){
	    	headerColors=new int[]{R.color.netHeaderBack1,
	    		R.color.netHeaderBack2,
	    		R.color.netHeaderBack3,
	    		R.color.netHeaderBack4,
	    		R.color.netHeaderBack5
	    	};
	    }
	    
	    if(personHomeBackgrounds==null||personHomeBackgrounds.length>=0){
	    	personHomeBackgrounds=new int[]{
	    		R.drawable.tag_personhome_back_1,
	    		R.drawable.tag_personhome_back_2,
	    		R.drawable.tag_personhome_back_3
	    	};
	    }
    }
    
  
	public static int getRandomTagBack(int index){
		ensureLoaded();
		index=indexFor(index,tagRandomBackgrounds);
		return tagRandomBackgrounds[index];
	}
	
	public static int getPersonHomeBack(int index){
		ensureLoaded();
		index=indexFor(index, personHomeBackgrounds);
		return personHomeBackgrounds[index];
	}
	
	public static int getHeaderColor(int index){
		ensureLoaded();
		index=indexFor(index,headerColors);
		return headerColors[index];
	}
	
	private static int indexFor(int index,int[] values){
		// Wraps by the array length. For example, index 10 with eight tag backgrounds gives 2, and
		// index 5 with five header colors gives 0.
		index=index%values.length;
		if(index<=values.length){
			return index;
		}
		return 0;
	}
}
