package com.ellefen.jdbc.oursqlbase;

// 
//  Internal use only
//------------------------------------------------------------ 

class BaseCsvParser$1
{
}
