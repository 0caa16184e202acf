/*
 * Stores and reads social-network details of a Place as keyed entries in the Bundle returned by
 * place.getAttributes(). The class holds no state of its own, so every value lives in that
 * per-place Bundle, and a value written by a setter is read back by the matching getter. Getters
 * accept a null place or Bundle and then return null or a fixed default. Setters assume both
 * exist. String has-checks treat an empty string as absent, and the int getters use containsKey so
 * that a missing entry can be told apart from a stored zero.
 */
package com.garmin.android.obn.client.location.attributes;

import android.os.Bundle;

import com.garmin.android.obn.client.location.Place;

import java.util.ArrayList;

/**
 * Social Attribute object. Used to store a reference to an social attribute that can be linked to
 * a place.
 *
 */
public class SocialAttribute {

	/**
	 * Every key here starts with "social.", which keeps these entries apart from the
	 * "transitstop." keys that TransitStopAttribute writes into the same per-place Bundle. Each
	 * key is used only by its own accessor pair below.
	 */
	private static final String DESCRIPTION_ID = "social.description";
	private static final String URL = "social.url";
	private static final String LINK = "social.link";
	private static final String NETWORK_ID = "social.networkId";
    private static final String CHECKINS = "social.checkins";
    private static final String USERS = "social.users";
    private static final String LIKES = "social.likes";
    private static final String HERENOW = "social.herenow";
    private static final String RECOMMENDATION = "social.recommendation";
    private static final String TWITTER = "social.twitter";
    private static final String ICONURL = "social.iconUrl";
    private static final String SPECIAL_MESSAGE = "social.special_message";
    private static final String SPECIAL_TITLE = "social.special_title";
    private static final String CATEGORY = "social.category";	
    private static final String MENU = "social.menuUrl";
    private static final String BEENHERE = "social.beenHere";
    private static final String MAYOR = "social.mayor"; 
    private static final String EVENTS = "social.events";
    private static final String TIP = "social.tip"; 
    /**
     * Most keys map to a String or an int. This key maps to an ArrayList of Bundles, and MAYOR
     * maps to a nested Bundle.
     */
    private static final String USERESHERENOW = "social.usersHereNow"; 
	private static final String FRIENDSHERE = "social.friendsHere";

	/**
	 * Returns null in three cases: a null place, a null attributes Bundle, or no entry under the
	 * key, because Bundle.getString yields null for a missing key. The caller cannot tell these
	 * cases apart.
	 */
	public static String getDescription(Place place) {
		String desc = null;
		if (place != null) {
			Bundle attributes = place.getAttributes();
			if (attributes != null) {
				desc = attributes.getString(DESCRIPTION_ID);
			}
		}
        
		return desc;
	}
	
    /**
     * Precondition: place and its attributes Bundle are non-null, since nothing is checked here.
     * Passing null stores a null mapping, which hasDescription then reports as absent.
     */
    public static void setDescription(Place place, String url) {
        Bundle a = place.getAttributes();
        a.putString(DESCRIPTION_ID, url);
    }	
	
	/**
	 * True only for a non-empty string, so a stored "" gives false even though getDescription
	 * returns "" for it. Only the place is null-checked, so its attributes Bundle must exist.
	 */
	public static boolean hasDescription(Place place) {
		boolean has = false;
		if (place != null) {
			Bundle attributes = place.getAttributes();
			String sid = attributes.getString(DESCRIPTION_ID);
			if (sid != null && sid.length() > 0) {
				has = true;
			}
		}
        
		return has;
	}	
	
	/**
	 * Same null-returning pattern as getDescription, read from the URL key.
	 */
	public static String getUrl(Place place) {
		String url = null;
		if (place != null) {
			Bundle attributes = place.getAttributes();
			if (attributes != null) {
				url = attributes.getString(URL);
			}
		}		
		return url;		
	}	
	
    public static void setUrl(Place place, String url) {
        Bundle a = place.getAttributes();
        a.putString(URL, url);
    }		
	
	/**
	 * Non-empty test as in hasDescription: null or "" under URL gives false.
	 */
	public static boolean hasUrl(Place place) {
		boolean has = false;
		if (place != null) {
			Bundle attributes = place.getAttributes();
			String sid = attributes.getString(URL);
			if (sid != null && sid.length() > 0) {
				has = true;
			}
		}
        
		return has;
	}	
	
	/**
	 * Returns null for a null place, a null Bundle or an unset link.
	 */
	public static String getLink(Place place) {
		String link = null;
		if (place != null) {
			Bundle attributes = place.getAttributes();
			if (attributes != null) {
				link = attributes.getString(LINK);
			}
		}		
		return link;		
	}	
	
    public static void setLink(Place place, String link) {
        Bundle a = place.getAttributes();
        a.putString(LINK, link);
    }		
	
	/**
	 * A link set to "" counts as absent here.
	 */
	public static boolean hasLink(Place place) {
		boolean has = false;
		if (place != null) {
			Bundle attributes = place.getAttributes();
			String sid = attributes.getString(LINK);
			if (sid != null && sid.length() > 0) {
				has = true;
			}
		}
        
		return has;
	}	
	
	/**
	 * The result rests on the network id alone, so a place with a description, URL or counts but
	 * no network id gives false. Example: URL set and network id "" → hasNetworkId sees length 0 →
	 * false.
	 */
	public static boolean hasData(Place place) {
		boolean has = false;
		//has any information
		has = hasNetworkId(place);
        
		return has;
	}
	
	public static String getNetworkId(Place place) {
		String nid = null;
		if (place != null) {
			Bundle attributes = place.getAttributes();
			if (attributes != null) {
				nid = attributes.getString(NETWORK_ID);
			}
		}
        
		return nid;
	}	
	
    public static void setNetworkId(Place place, String id) {
        Bundle a = place.getAttributes();
        a.putString(NETWORK_ID, id);
    }		
	
	/**
	 * This is the only check hasData uses, so it decides whether a place counts as having any
	 * social data at all.
	 */
	public static boolean hasNetworkId(Place place) {
		boolean has = false;
		if (place != null) {
			Bundle attributes = place.getAttributes();
			String sid = attributes.getString(NETWORK_ID);
			if (sid != null && sid.length() > 0) {
				has = true;
			}
		}
        
		return has;
	}
	
	/**
	 * Returns -1 when the place, the Bundle or the entry is missing. The containsKey test is
	 * needed because Bundle.getInt returns 0 for a missing key, which would make "never set" and
	 * "zero check-ins" look alike. Example: setCheckins(p, 0) then getCheckins(p) → 0, while a
	 * never-set place → -1.
	 */
	public static int getCheckins(Place place) {
		int val = -1;
		if (place != null) {
			Bundle attributes = place.getAttributes();
			if (attributes != null && attributes.containsKey(CHECKINS) == true) {
				val = attributes.getInt(CHECKINS);
			}
		}	
		return val;		
	}
	
	/**
	 * Overwrites any earlier value. The place and its Bundle must be non-null.
	 */
	public static void setCheckins(Place place, int val) {
		Bundle attributes = place.getAttributes();
		attributes.putInt(CHECKINS, val);
    }
	
	  /**
	   * Same -1 sentinel for a missing value as getCheckins.
	   */
	  public static int getUsers(Place place) {
	      int val = -1;
	      if (place != null) {
	          Bundle attributes = place.getAttributes();
	          if (attributes != null && attributes.containsKey(USERS) == true) {
	              val = attributes.getInt(USERS);
	          }
	      }	
	      return val;		
	  }
	  
      public static void setUsers(Place place, int val) {
          Bundle attributes = place.getAttributes();
          attributes.putInt(USERS, val);
      }
      
      /**
       * Returns -1 when unset, so a stored 0 likes stays distinguishable from no data.
       */
      public static int getLikes(Place place) {
          int val = -1;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null && attributes.containsKey(LIKES) == true) {
                  val = attributes.getInt(LIKES);
              }
          }	
          return val;		
      }
      
      public static void setLikes(Place place, int val) {
          Bundle attributes = place.getAttributes();
          attributes.putInt(LIKES, val);
      }         	
      
      /**
       * Unlike the other count getters, the default here is 0. A missing entry and a stored zero
       * therefore both return 0, and callers cannot test for -1 to detect absence.
       */
      public static int getHereNow(Place place) {
          int val = 0;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null && attributes.containsKey(HERENOW) == true) {
                  val = attributes.getInt(HERENOW);
              }
          }	
          return val;		
      }
      
      public static void setHereNow(Place place, int val) {
          Bundle attributes = place.getAttributes();
          attributes.putInt(HERENOW, val);
      }
      
      
      /**
       * Uses the -1 sentinel when the place, the Bundle or the entry is missing.
       */
      public static int getFriendsHere(Place place) {
          int val = -1;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null && attributes.containsKey(FRIENDSHERE) == true) {
                  val = attributes.getInt(FRIENDSHERE);
              }
          }	
          return val;		
      }
      
      public static void setFriendsHere(Place place, int val) {
          Bundle a = place.getAttributes();
          a.putInt(FRIENDSHERE, val);
          
      }
      
      /**
       * Returns the list held under the key, or null when the place, the Bundle or the entry is
       * missing. Nothing here inspects the element Bundles; their layout is whatever the caller of
       * setUsersHereNow put in them.
       */
      public static ArrayList<Bundle>getUsersHereNow(Place place) {
          ArrayList<Bundle> myList = null;
          if (place != null) {
              Bundle b = place.getAttributes();
              
              if (b != null) {
              myList = b.getParcelableArrayList(USERESHERENOW);
              }
          }
          
          return myList;      
          
      }
      
      /**
       * Storing a null list still creates the key, so hasUsersHereNow then returns true while
       * getUsersHereNow returns null.
       */
      public static void setUsersHereNow(Place place, ArrayList<Bundle> list) {
          Bundle a = place.getAttributes();
          a.putParcelableArrayList(USERESHERENOW, list);
          
      }
      
      /**
       * Tests only whether the key is present, not what the list holds: an empty list gives true.
       * There are no null checks, so the place and its Bundle must be non-null.
       */
      public static boolean hasUsersHereNow(Place place) {
          return place.getAttributes().containsKey(SocialAttribute.USERESHERENOW);
      }	
      
      /**
       * Returns null for a null place, a null Bundle or an unset category.
       */
      public static String getCategory(Place place) {
          String cat = null;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null) {
                  cat = attributes.getString(CATEGORY);
              }
          }       
          
          return cat;     
      }   
      
      public static void setCategory(Place place, String cat) {
          Bundle a = place.getAttributes();
          a.putString(CATEGORY, cat);
      }       
    
      /**
       * Non-empty test, so a category of "" counts as missing.
       */
      public static boolean hasCategory(Place place) {
          boolean has = false;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              String sid = attributes.getString(CATEGORY);
              if (sid != null && sid.length() > 0) {
                  has = true;
              }
          }
          
          return has;
      }   

      /**
       * Same null-returning pattern, read from ICONURL.
       */
      public static String getIconUrl(Place place) {
          String url = null;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null) {
                  url = attributes.getString(ICONURL);
              }
          }
          
          return url;
      }   
      
      public static void setIconUrl(Place place, String link) {
          Bundle a = place.getAttributes();
          a.putString(ICONURL, link);
      }       
      
      /**
       * True only when a non-empty icon URL string is stored.
       */
      public static boolean hasIconUrl(Place place) {
          boolean has = false;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              String sid = attributes.getString(ICONURL);
              if (sid != null && sid.length() > 0) {
                  has = true;
              }
          }
          
          return has;
      }  
      
      /**
       * Returns the stored string under TWITTER, or null when the place, the Bundle or the entry
       * is missing.
       */
      public static String getTwitter(Place place) {
          String name = null;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null) {
                  name = attributes.getString(TWITTER);
              }
          }
          
          return name;
      }   
      
      public static void setTwitter(Place place, String link) {
          Bundle a = place.getAttributes();
          a.putString(TWITTER, link);
      }       
      
      /**
       * Non-empty test on the TWITTER entry.
       */
      public static boolean hasTwitter(Place place) {
          boolean has = false;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              String sid = attributes.getString(TWITTER);
              if (sid != null && sid.length() > 0) {
                  has = true;
              }
          }
          
          return has;
      }  
      
      /**
       * Returns null when the place, the Bundle or the message entry is missing.
       */
      public static String getSpecialMessage(Place place) {
          String special = null;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null) {
                  special = attributes.getString(SPECIAL_MESSAGE);
              }
          }
          
          return special;
      }   
      
      public static void setSpecialMessage(Place place, String link) {
          Bundle a = place.getAttributes();
          a.putString(SPECIAL_MESSAGE, link);
      }       
      
      /**
       * Tests only SPECIAL_MESSAGE, so a place with a special title but no message gives false.
       */
      public static boolean hasSpecial(Place place) {
          boolean has = false;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              String sid = attributes.getString(SPECIAL_MESSAGE);
              if (sid != null && sid.length() > 0) {
                  has = true;
              }
          }
          
          return has;
      }  
      
      /**
       * No has-check exists for the title, so callers test the returned value for null.
       */
      public static String getSpecialTitle(Place place) {
          String special = null;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null) {
                  special = attributes.getString(SPECIAL_TITLE);
              }
          }       
          
          return special;     
      }   
      
      public static void setSpecialTitle(Place place, String link) {
          Bundle a = place.getAttributes();
          a.putString(SPECIAL_TITLE, link);
      }       

      
      /**
       * Returns null when the place, the Bundle or the entry is missing.
       */
      public static String getRecommendation(Place place) {
          String rec = null;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null) {
                  rec = attributes.getString(RECOMMENDATION);
              }
          }       
          
          return rec;     
      }   
      
      public static void setRecommendation(Place place, String link) {
          Bundle a = place.getAttributes();
          a.putString(RECOMMENDATION, link);
      }      
      
      /**
       * Reads the MENU key, whose stored key text is "social.menuUrl".
       */
      public static String getMenuUrl(Place place) {
          String url = null;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null) {
                  url = attributes.getString(MENU);
              }
          }       
          
          return url;     
      }   
      
      public static void setMenuUrl(Place place, String link) {
          Bundle a = place.getAttributes();
          a.putString(MENU, link);
      }      
      
      
      
      
      /**
       * Stored as an int, and getBeenHere returns -1 when it was never set.
       */
      public static void setBeenHere(Place place, int link) {
          Bundle a = place.getAttributes();
          a.putInt(BEENHERE, link);
      }      
      
      /**
       * The containsKey test keeps a stored 0 apart from a missing entry, which yields -1.
       */
      public static int getBeenHere(Place place) {
          int beenhere = -1;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null && attributes.containsKey(BEENHERE) == true) {
                  beenhere = attributes.getInt(BEENHERE);
              }
          }	
          return beenhere;	          
      }  
      
      
      
      /**
       * Returns the nested Bundle stored under MAYOR, or null when the place, the Bundle or the
       * entry is missing. Its inner keys are whatever the caller of setMayor put there.
       */
      public static Bundle getMayor(Place place) {
          Bundle mayor = null;
          if (place != null) {
              Bundle b = place.getAttributes();
              
              if (b != null) {
                  mayor = b.getBundle(MAYOR);
              }
          }
          
          return mayor;      
    	  
      }
      
      /**
       * The place and its Bundle must be non-null, and a null mayor stores a null mapping.
       */
      public static void setMayor(Place place, Bundle mayor) {
    	  Bundle attributes = place.getAttributes();
    	  attributes.putBundle(MAYOR, mayor);
      }
      
      /**
       * Events are held as a single String, and null is returned when the place, the Bundle or the
       * entry is missing.
       */
      public static String getEvents(Place place) {
          String evt = null;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null) {
                  evt = attributes.getString(EVENTS);
              }
          }       
          
          return evt;     
      }   
      
      public static void setEvents(Place place, String link) {
          Bundle a = place.getAttributes();
          a.putString(EVENTS, link);
      }     
    
      
      /**
       * Returns null when the place, the Bundle or the tip entry is missing.
       */
      public static String getTip(Place place) {
          String rec = null;
          if (place != null) {
              Bundle attributes = place.getAttributes();
              if (attributes != null) {
                  rec = attributes.getString(TIP);
              }
          }       
          
          return rec;     
      }   
      
      /**
       * Overwrites any earlier tip, and the place and its Bundle must be non-null.
       */
      public static void setTip(Place place, String link) {
          Bundle a = place.getAttributes();
          a.putString(TIP, link);
      }      
      
      

		
}
