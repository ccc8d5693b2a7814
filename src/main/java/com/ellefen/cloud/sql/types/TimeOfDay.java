/*
 * Immutable time of day held as whole seconds since midnight plus an unnormalized fraction and a
 * precision.
 */
package com.ellefen.cloud.sql.types;

public class TimeOfDay
{
   /** The precision of the seconds field. */
   final int precision;
   
   /** The time of day, the seconds since midnight.  Range 0 - 24*3600. */
   final int seconds;
   
   /** The time of day, fractional seconds.  */
   final int fraction;
   
   /**
    * Negative times gain whole days until non-negative, and times above 24*3600 wrap modulo a day.
    * So -3600 becomes 82800 and 90000 becomes 3600, while exactly 24*3600 is kept.
    */
   public TimeOfDay (int aTime, int afraction, int prec)
   {
      while (aTime<0) aTime += 24*3600;
      if (aTime>24*3600) aTime%=(24*3600);
      this.precision=prec;
      this.seconds=aTime;
      this.fraction=afraction;
   }
   
   public TimeOfDay (int aTime, int afraction)
   {
      this(aTime, afraction, 0);
   }
   
   public int getSeconds()
   {
      return seconds;
   }
   
   public int getFraction()
   {
      return fraction;
   }
   
   public int getPrecision()
   {
      return precision;
   }
   
   /**
    * Equality includes precision, but hashCode and compareTo leave it out, so two values can
    * compare as 0 yet be unequal.
    */
   public boolean equals (Object aTimeOfDay)
   {
      if (aTimeOfDay instanceof TimeOfDay) {
         return (seconds==((TimeOfDay)aTimeOfDay).seconds) &&
            (fraction==((TimeOfDay)aTimeOfDay).fraction) &&
            (precision==((TimeOfDay)aTimeOfDay).precision);
      } else {
         return false;
      }
   }
   
   public int hashCode()
   {
      return seconds ^ fraction;
   }
   
   /**
    * Orders by seconds, then fraction, returning only -1, 0 or 1.
    */
   public int compareTo (TimeOfDay x)
   {
      long d=seconds-x.seconds;
      if (d==0) {
         d=fraction-x.fraction;
         if (d==0) {
            return 0;
         } else {
            return d>0 ? 1 : -1;
         }
      } else {
         return d>0 ? 1 : -1;
      }
   }
}
