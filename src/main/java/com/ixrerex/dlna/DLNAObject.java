/*
 * Holds the descriptive fields of one browsed content item as public mutable fields: IDs, title,
 * URIs, size, duration, a date, picture dimensions, caption data and extra rating metadata. The
 * no-arg constructor fills every field with an empty or zero value. Each parameterized constructor
 * assigns a chosen subset and turns the separate year, month and day (and optionally hour, minute
 * and second) arguments into both a Calendar and a text form. Fields a constructor does not assign
 * keep Java's own defaults, so strings are null there rather than empty. toString reports only the
 * two IDs.
 */
package com.ixrerex.dlna;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DLNAObject
{
   public String objectID;                    /// default : empty
   public String parentID;                    /// default : empty
   public int type;                           /// default : 0
   public int objectClass;                    /// default : 0
   public int restricted ;                    /// default : 0
   public int searchable;                     /// default : 0
   public long size;                          /// default : 0 (unit = byte)
   /**
    * Built without zero padding. Year 2021, month 7, day 4 gives 2021-7-4, and with a time of
    * 9:05:00 it gives 2021-7-4 9-5-0. Empty whenever month was 0.
    */
   public String dateString ;                 /// default : empty ([yyyy]-[mm]-[dd] | [yyyy]-[mm]-[dd] [hh]-[mm]-[ss])
   /**
    * Only the constructors' month check decides whether this is null. DLNAMediaInfo's equals reads
    * only its year, month and day fields.
    */
   public Calendar date = null;               /// default : null ([year]-[month]-[day]) ( month starts from zero)
   public String title;                       /// default : empty
   public String iconUri;                     /// default : empty (uri)
   /**
    * The DLNAMediaInfo full constructors pass their resource URI here, so for those objects it
    * matches resUri.
    */
   public String defaultUri;                  /// default : empty (uri of image, audio, video)
   public String fileExtension;               /// default : empty
   public long duration;                      /// default : 0
   
   public int width;                          /// default : 0 picture width (pixel)
   public int height;                         /// default : 0 picture height (pixel)
   
   public int samplingRate;                   /// default : 0

   /**
    * Only the no-arg constructor sets this, to an empty string. DLNAMediaInfo declares its own
    * udn, which hides this one.
    */
   public String udn;
   
   /// for subTitle
   public String captionUri;
   public int captionFileSize;
   
   /**
    * The no-arg constructor stores the one-character string 0 here, not an empty string.
    */
   public String details;
   public int ageLimit;
   public int hit;
   public int rating;
   public int mediaType;
   
   public String artist;
   public String genre;
   public String album;

   /**
    * Gives every string field a non-null value and every number zero, with a null date, so a
    * default-built object holds no null strings.
    */
   public DLNAObject()
   {
      this.objectID       = "";
      this.parentID       = "";
      this.type           = 0;
      this.objectClass    = 0;
      this.restricted     = 0;
      this.searchable     = 0;
      this.dateString     = "";
      this.date           = null;
      this.size           = 0;
      this.title          = "";
      this.iconUri        = "";
      this.defaultUri     = "";
      this.fileExtension  = "";      
      this.duration       = 0;
      this.width          = 0;
      this.height         = 0;
      this.samplingRate   = 0;
      this.udn            = "";
      this.captionUri		   = "";
      this.captionFileSize = 0;
      this.details = "0";
      this.ageLimit = 0;
      this.hit = 0;
      this.rating = 0;
      this.mediaType = 0;
	  this.artist       = "";
	  this.genre        = "";
	  this.album  		= "";
   }
   
   /**
    * Date-only constructor. It leaves udn, captionUri, details, artist, genre and album null, and
    * captionFileSize, ageLimit, hit, rating and mediaType at zero.
    */
   public DLNAObject(String _objectID, String _parentID, String _title, String _iconUri, String _defaultUri, String _fileExtension,
           int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _samplingRate, int _width, int _height)
   {
      this.objectID      = _objectID;
      this.parentID      = _parentID;
      this.title         = _title;
      this.iconUri       = _iconUri;
      this.defaultUri    = _defaultUri;
      this.fileExtension = _fileExtension;                
      this.type          = _type;
      this.objectClass   = _objectClass;
      this.restricted    = _restricted;
      this.searchable    = _searchable;
      
      // A month of 0 means no date: both date and dateString are cleared even when year and day
      // are set. Otherwise the 1-based month is shifted to Calendar's 0-based one, so month 3
      // becomes Calendar.MONTH 2. The lenient calendar rolls out-of-range values over, so month 13
      // becomes 12 and lands in January of the next year.
      if (_month != 0) {
          this.date          = new GregorianCalendar(_year, _month - 1, _day);            
          this.dateString    = _year + "-" +  _month + "-" + _day;            
      } else {
          this.date          = null;                      
          this.dateString    = "";
      }
      this.size          = _size;
      this.duration      = _duration;
      this.samplingRate  = _samplingRate;
      this.width         = _width;
      this.height        = _height;
   }

   /**
    * Adds hour, minute and second to both the calendar and dateString. The unassigned fields are
    * the same as in the date-only constructor.
    */
   public DLNAObject(String _objectID, String _parentID, String _title, String _iconUri, String _defaultUri, String _fileExtension,
           int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _hour, int _minute, int _second, int _samplingRate, int _width, int _height)
   {
      this.objectID      = _objectID;
      this.parentID      = _parentID;
      this.title         = _title;
      this.iconUri       = _iconUri;
      this.defaultUri    = _defaultUri;
      this.fileExtension = _fileExtension;                
      this.type          = _type;
      this.objectClass   = _objectClass;
      this.restricted    = _restricted;
      this.searchable    = _searchable;
      if (_month != 0) {
          this.date          = new GregorianCalendar(_year, _month - 1, _day, _hour, _minute, _second);            
          this.dateString    = _year + "-" +  _month + "-" + _day + " " + _hour + "-" + _minute + "-" + _second;
      } else {
          this.date          = null;                      
          this.dateString    = "";
      }
      this.size          = _size;
      this.duration      = _duration;
      this.samplingRate  = _samplingRate;
      this.width         = _width;
      this.height        = _height;
   }

   /**
    * Timed constructor plus caption URI and caption file size.
    */
   public DLNAObject(String _objectID, String _parentID, String _title, String _iconUri, String _defaultUri, String _fileExtension,
           int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _hour, int _minute, int _second, int _samplingRate, int _width, int _height, String _captionUri,int _captionFileSize)
   {
      this.objectID      = _objectID;
      this.parentID      = _parentID;
      this.title         = _title;
      this.iconUri       = _iconUri;
      this.defaultUri    = _defaultUri;
      this.fileExtension = _fileExtension;                
      this.type          = _type;
      this.objectClass   = _objectClass;
      this.restricted    = _restricted;
      this.searchable    = _searchable;
      
      if (_month != 0) {
          this.date          = new GregorianCalendar(_year, _month - 1, _day, _hour, _minute, _second);            
          this.dateString    = _year + "-" +  _month + "-" + _day + " " + _hour + "-" + _minute + "-" + _second;            
      } else {
          this.date          = null;                      
          this.dateString    = "";
      }
      this.size          = _size;
      this.duration      = _duration;
      this.samplingRate  = _samplingRate;
      this.width         = _width;
      this.height        = _height;

      this.captionUri		= _captionUri;
      this.captionFileSize = _captionFileSize;
   }
   
   /**
    * Fullest constructor; it sets everything except udn. The two println calls write the metadata
    * arguments to standard output on each construction, before any field is assigned.
    */
   public DLNAObject(String _objectID, String _parentID, String _title, String _iconUri, String _defaultUri, String _fileExtension,
           int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _hour, int _minute, int _second, int _samplingRate, int _width, int _height, String _captionUri,int _captionFileSize, String _details, int _age, int _hit, int _rating, int _mediaType, String _artist, String _genre, String _album)
   {
	  System.out.println("ps9.called DLNA Object : details : "+ _details +", ageLimit :"+_age+", hit :"+_hit+", rating :"+_rating);
	  System.out.println("ps9.called DLNA Object : artist : "+ _artist +", genre :"+_genre+", album :"+_album);
	  this.artist = _artist;
	  this.genre = _genre;
	  this.album = _album;
      this.objectID      = _objectID;
      this.parentID      = _parentID;
      this.title         = _title;
      this.iconUri       = _iconUri;
      this.defaultUri    = _defaultUri;
      this.fileExtension = _fileExtension;                
      this.type          = _type;
      this.objectClass   = _objectClass;
      this.restricted    = _restricted;
      this.searchable    = _searchable;
      
      if (_month != 0) {
          this.date          = new GregorianCalendar(_year, _month - 1, _day, _hour, _minute, _second);            
          this.dateString    = _year + "-" +  _month + "-" + _day + " " + _hour + "-" + _minute + "-" + _second;            
      } else {
          this.date          = null;                      
          this.dateString    = "";
      }
      this.size          = _size;
      this.duration      = _duration;
      this.samplingRate  = _samplingRate;
      this.width         = _width;
      this.height        = _height;

      this.captionUri		= _captionUri;
      this.captionFileSize = _captionFileSize;
      
	  this.details = _details;
      this.ageLimit = _age;
      this.hit = _hit;
      this.rating = _rating;
      this.mediaType = _mediaType;
   }
   /**
    * Date-only constructor with caption fields; the calendar time is midnight.
    */
   public DLNAObject(String _objectID, String _parentID, String _title, String _iconUri, String _defaultUri, String _fileExtension,
           int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _samplingRate, int _width, int _height, String _captionUri,int _captionFileSize)
   {
      this.objectID      = _objectID;
      this.parentID      = _parentID;
      this.title         = _title;
      this.iconUri       = _iconUri;
      this.defaultUri    = _defaultUri;
      this.fileExtension = _fileExtension;                
      this.type          = _type;
      this.objectClass   = _objectClass;
      this.restricted    = _restricted;
      this.searchable    = _searchable;
      
      if (_month != 0) {
          this.date          = new GregorianCalendar(_year, _month - 1, _day);            
          this.dateString    = _year + "-" +  _month + "-" + _day;            
      } else {
          this.date          = null;                      
          this.dateString    = "";
      }
      this.size          = _size;
      this.duration      = _duration;
      this.samplingRate  = _samplingRate;
      this.width         = _width;
      this.height        = _height;

      this.captionUri		= _captionUri;
      this.captionFileSize = _captionFileSize;
   }

   /**
    * Date-only counterpart of the fullest constructor, with the same console output and with udn
    * left null.
    */
   public DLNAObject(String _objectID, String _parentID, String _title, String _iconUri, String _defaultUri, String _fileExtension,
           int _type, int _objectClass, long _size, long _duration, int _restricted, int _searchable, int _year, int _month, int _day, int _samplingRate, int _width, int _height, String _captionUri,int _captionFileSize, String _details, int _age, int _hit, int _rating, int _mediaType, String _artist, String _genre, String _album)
   {
	  System.out.println("ps9.called DLNA Object : details : "+ _details +", ageLimit :"+_age+", hit :"+_hit+", rating :"+_rating);
	  System.out.println("ps9.called DLNA Object : artist : "+ _artist +", genre :"+_genre+", album :"+_album);
	  this.artist = _artist;
	  this.genre = _genre;
	  this.album = _album;
      this.objectID      = _objectID;
      this.parentID      = _parentID;
      this.title         = _title;
      this.iconUri       = _iconUri;
      this.defaultUri    = _defaultUri;
      this.fileExtension = _fileExtension;                
      this.type          = _type;
      this.objectClass   = _objectClass;
      this.restricted    = _restricted;
      this.searchable    = _searchable;
      
      if (_month != 0) {
          this.date          = new GregorianCalendar(_year, _month - 1, _day);            
          this.dateString    = _year + "-" +  _month + "-" + _day;            
      } else {
          this.date          = null;                      
          this.dateString    = "";
      }
      this.size          = _size;
      this.duration      = _duration;
      this.samplingRate  = _samplingRate;
      this.width         = _width;
      this.height        = _height;

      this.captionUri		= _captionUri;
      this.captionFileSize = _captionFileSize;
	  this.details = _details;
      this.ageLimit = _age;
      this.hit = _hit;
      this.rating = _rating;
      this.mediaType = _mediaType;
   }

   /**
    * Reports only objectID and parentID, e.g. " obj ID : 12, parent ID : 0".
    */
   @Override
   public String toString()
   {
      String parseObject;
      
      parseObject = " obj ID : " + objectID + ", parent ID : " + parentID;
      
      return parseObject;
   }
}
