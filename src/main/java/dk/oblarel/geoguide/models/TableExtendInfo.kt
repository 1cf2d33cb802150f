package dk.oblarel.geoguide.models

// used for finding about extended attributes on tables.
class TableExtendInfo(var table : String, var columnToAdd : String, var textId : String)
