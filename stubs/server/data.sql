-- Stand-in for the content server's database (GetDbNoImages.ashx): schema and sample data.
-- server.py builds the SQLite file from this script; the version it reports is a hash of it.
-- Column names follow the app's mappers exactly. The columns SQLiteExtender adds (Poi.Distance,
-- the *ColorCode columns and the localised text columns) are not shipped. No user_version, no
-- index on TextLanguage. Poi ids (1-5) and Route ids (101-103) are kept apart, as favourites mix them.

CREATE TABLE Language (Id INTEGER PRIMARY KEY, Name TEXT, Code TEXT, DefaultLanguage INTEGER NOT NULL DEFAULT 0);
CREATE TABLE TextLanguage (Id INTEGER PRIMARY KEY, TextId INTEGER NOT NULL, LanguageId INTEGER NOT NULL, TextValue TEXT);
CREATE TABLE StrokeColor (Id INTEGER PRIMARY KEY, ColorCode TEXT NOT NULL);
CREATE TABLE "Binary" (Id INTEGER PRIMARY KEY, MimeType TEXT, Data TEXT, ForceDownload INTEGER NOT NULL DEFAULT 0, Modified INTEGER);
CREATE TABLE ThemeGroup (Id INTEGER PRIMARY KEY, NameTextId INTEGER, SortIndex INTEGER);
CREATE TABLE Theme (Id INTEGER PRIMARY KEY, NameTextId INTEGER, SortIndex INTEGER, DefaultSelected INTEGER, IconImageId INTEGER, ThemeGroupId INTEGER, MultipleIconImageId INTEGER, HiddenIconImageId INTEGER, ToggleButtonEnabledImageId INTEGER, ToggleButtonDisabledImageId INTEGER, StrokeColorId INTEGER, Publish INTEGER, HideInFilterMenu INTEGER);
CREATE TABLE Poi (Id INTEGER PRIMARY KEY, NameTextId INTEGER, Latitude REAL, Longitude REAL, NotifikationRadius INTEGER, Address TEXT, InternetAddress TEXT, MailAddress TEXT, PhoneNumber TEXT, Favourite INTEGER, FromDate INTEGER, ToDate INTEGER, ThumbImageId INTEGER, IntroImageId INTEGER, MapMarkerImageId INTEGER);
CREATE TABLE PoiType (Id INTEGER PRIMARY KEY, TypeNameTextId INTEGER);
CREATE TABLE Facility (Id INTEGER PRIMARY KEY, NameTextId INTEGER, DescriptionTextId INTEGER, ImageId INTEGER);
CREATE TABLE PoiFacility (Id INTEGER PRIMARY KEY, PoiId INTEGER, FacilityId INTEGER);
CREATE TABLE PoiTheme (Id INTEGER PRIMARY KEY, PoiId INTEGER NOT NULL, ThemeId INTEGER NOT NULL, SortIndex INTEGER, ThemeImageId INTEGER, IsHTML INTEGER, DescriptionTextId INTEGER);
CREATE TABLE PoiThemeImage (Id INTEGER PRIMARY KEY, PoiThemeId INTEGER NOT NULL, TextId INTEGER, SortIndex INTEGER, ImageId INTEGER, VideoImageId INTEGER);
CREATE TABLE Quiz (Id INTEGER PRIMARY KEY, PoiId INTEGER, NameTextId INTEGER, DescriptionTextId INTEGER, Email TEXT, SubmitToken TEXT, BinaryId INTEGER, IsCompetition INTEGER);
CREATE TABLE Question (Id INTEGER PRIMARY KEY, QuizId INTEGER, TextId INTEGER, SortIndex INTEGER, ImgId INTEGER);
CREATE TABLE AnswerOption (Id INTEGER PRIMARY KEY, QuestionId INTEGER, TextId INTEGER, SortIndex INTEGER, RightAnswer INTEGER NOT NULL DEFAULT 0);
CREATE TABLE Route (Id INTEGER PRIMARY KEY, NameTextId INTEGER, DescriptionTextId INTEGER, Distance INTEGER, EstimatedTime INTEGER, ImageId INTEGER, MapMarkerImageId INTEGER, StrokeColorId INTEGER, Favourite INTEGER);
CREATE TABLE RouteTheme (Id INTEGER PRIMARY KEY, RouteId INTEGER, ThemeId INTEGER);
CREATE TABLE PoiRoute (Id INTEGER PRIMARY KEY, RouteId INTEGER, PoiId INTEGER, SortIndex INTEGER);
CREATE TABLE RouteBinary (Id INTEGER PRIMARY KEY, RouteId INTEGER, BinaryId INTEGER, SortIndex INTEGER, TextId INTEGER);
CREATE TABLE RoutePart (Id INTEGER PRIMARY KEY, RouteId INTEGER NOT NULL);
CREATE TABLE RoutePartElement (Id INTEGER PRIMARY KEY, RoutePartId INTEGER NOT NULL, Latitude REAL NOT NULL, Longitude REAL NOT NULL);
CREATE TABLE RouteStartPoints (Id INTEGER PRIMARY KEY, RouteId INTEGER NOT NULL, Latitude REAL NOT NULL, Longitude REAL NOT NULL);
CREATE TABLE MapArea (Id INTEGER PRIMARY KEY, NameTextId INTEGER, FillColorId INTEGER, BorderColorId INTEGER);
CREATE TABLE MapAreaPart (Id INTEGER PRIMARY KEY, AreaId INTEGER NOT NULL, FillColor INTEGER, BorderColor INTEGER, FillOpacity REAL, BorderOpacity REAL, BorderWidth INTEGER);
CREATE TABLE MapAreaElement (Id INTEGER PRIMARY KEY, MapAreaPartId INTEGER NOT NULL, Latitude REAL NOT NULL, Longitude REAL NOT NULL);
CREATE TABLE MapAreaTheme (Id INTEGER PRIMARY KEY, MapAreaId INTEGER NOT NULL, ThemeId INTEGER NOT NULL, SortIndex INTEGER);
CREATE TABLE "Map" (Id INTEGER PRIMARY KEY, Name TEXT NOT NULL, MbtilesUrl TEXT);
CREATE TABLE InfoCategory (Id INTEGER PRIMARY KEY, NameTextId INTEGER, SortIndex INTEGER);
CREATE TABLE InfoElement (Id INTEGER PRIMARY KEY, InfoCategoryId INTEGER NOT NULL, HeadingTextId INTEGER, DescriptionTextId INTEGER, SortIndex INTEGER);
CREATE TABLE InfoElementImage (Id INTEGER PRIMARY KEY, InfoElementId INTEGER NOT NULL, ImageId INTEGER, SortIndex INTEGER);
CREATE TABLE IntroElement (Id INTEGER PRIMARY KEY, HeadingTextId INTEGER, DescriptionTextId INTEGER, SortIndex INTEGER, IconImageId INTEGER, BackgroundImageId INTEGER);
CREATE TABLE LockPattern (Id INTEGER PRIMARY KEY, Name TEXT, Description TEXT, Pattern TEXT);
CREATE TABLE LockPatternCallAction (Id INTEGER PRIMARY KEY, Name TEXT);
CREATE TABLE LockPatternAction (Id INTEGER PRIMARY KEY, LockPatternId INTEGER, LockPatternCallActionId INTEGER, Source TEXT);

INSERT INTO Language (Id, Name, Code, DefaultLanguage) VALUES
 (1, 'English', 'en', 1),
 (2, 'Dansk', 'da', 0);

INSERT INTO StrokeColor (Id, ColorCode) VALUES
 (1, '#1E88E5'), (2, '#E53935'), (3, '#43A047'), (4, '#FB8C00'), (5, '#8E24AA'), (6, '#546E7A');

-- Data is host-relative; the server answers each path (images as PNG bytes, whatever the name says).
INSERT INTO "Binary" (Id, MimeType, Data, ForceDownload, Modified) VALUES
 (1, 'image/png', '/media/themes/beaches-icon.png', 0, 1700000000000),
 (2, 'image/png', '/media/themes/nature-icon.png', 0, 1700000000000),
 (3, 'image/png', '/media/themes/history-icon.png', 0, 1700000000000),
 (4, 'image/png', '/media/themes/art-icon.png', 0, 1700000000000),
 (5, 'image/png', '/media/themes/food-icon.png', 0, 1700000000000),
 (6, 'image/png', '/media/themes/beaches-marker.png', 0, 1700000000000),
 (7, 'image/png', '/media/themes/nature-marker.png', 0, 1700000000000),
 (8, 'image/png', '/media/themes/history-marker.png', 0, 1700000000000),
 (9, 'image/png', '/media/themes/art-marker.png', 0, 1700000000000),
 (10, 'image/png', '/media/themes/food-marker.png', 0, 1700000000000),
 (11, 'image/png', '/media/facilities/parking.png', 0, 1700000000000),
 (12, 'image/png', '/media/facilities/toilets.png', 0, 1700000000000),
 (13, 'image/png', '/media/facilities/cafe.png', 0, 1700000000000),
 (14, 'image/png', '/media/facilities/wheelchair.png', 0, 1700000000000),
 (21, 'image/jpg', '/media/places/old-harbour.jpg', 1, 1700000000000),
 (22, 'image/jpg', '/media/places/north-beach.jpg', 1, 1700000000000),
 (23, 'image/jpg', '/media/places/town-museum.jpg', 1, 1700000000000),
 (24, 'image/jpg', '/media/places/windmill-hill.jpg', 1, 1700000000000),
 (25, 'image/jpg', '/media/places/smokehouse.jpg', 1, 1700000000000),
 (31, 'image/jpg', '/media/gallery/harbour-boats.jpg', 0, 1700000000000),
 (32, 'image/jpg', '/media/gallery/harbour-quay.jpg', 0, 1700000000000),
 (33, 'image/png', '/media/gallery/beach-dunes.png', 0, 1700000000000),
 (34, 'image/jpg', '/media/gallery/museum-hall.jpg', 0, 1700000000000),
 (35, 'image/png', '/media/gallery/windmill.png', 0, 1700000000000),
 (36, 'image/jpg', '/media/gallery/smoked-fish.jpg', 0, 1700000000000),
 (37, 'video/mp4', '/media/video/beach-waves.mp4', 0, 1700000000000),
 (41, 'image/png', '/media/quiz/museum-quiz.png', 0, 1700000000000),
 (42, 'image/png', '/media/quiz/old-ship.png', 0, 1700000000000),
 (51, 'image/jpg', '/media/routes/harbour-walk.jpg', 1, 1700000000000),
 (52, 'image/jpg', '/media/routes/coastal-trail.jpg', 1, 1700000000000),
 (53, 'image/jpg', '/media/routes/culture-round.jpg', 1, 1700000000000),
 (54, 'image/jpg', '/media/routes/harbour-walk-1.jpg', 0, 1700000000000),
 (55, 'image/jpg', '/media/routes/harbour-walk-2.jpg', 0, 1700000000000),
 (56, 'image/png', '/media/routes/coastal-trail-1.png', 0, 1700000000000),
 (57, 'image/jpg', '/media/routes/culture-round-1.jpg', 0, 1700000000000),
 (61, 'image/jpg', '/media/info/town-square.jpg', 0, 1700000000000),
 (62, 'image/jpg', '/media/info/town-church.jpg', 0, 1700000000000),
 (63, 'image/png', '/media/info/bus-stop.png', 0, 1700000000000),
 (71, 'image/png', '/media/intro/icon-explore.png', 0, 1700000000000),
 (72, 'image/png', '/media/intro/icon-routes.png', 0, 1700000000000),
 (73, 'image/png', '/media/intro/icon-events.png', 0, 1700000000000),
 (74, 'image/jpg', '/media/intro/background-1.jpg', 0, 1700000000000),
 (75, 'image/jpg', '/media/intro/background-2.jpg', 0, 1700000000000),
 (76, 'image/jpg', '/media/intro/background-3.jpg', 0, 1700000000000);

INSERT INTO ThemeGroup (Id, NameTextId, SortIndex) VALUES
 (1, 1001, 1),
 (2, 1002, 2);

-- Theme 5 has no group. Themes 1 and 2 are the default Explore filter.
INSERT INTO Theme (Id, NameTextId, SortIndex, DefaultSelected, IconImageId, ThemeGroupId, MultipleIconImageId, HiddenIconImageId, ToggleButtonEnabledImageId, ToggleButtonDisabledImageId, StrokeColorId, Publish, HideInFilterMenu) VALUES
 (1, 1101, 1, 1, 1, 1, 1, 6, NULL, NULL, 1, 1, 0),
 (2, 1102, 2, 1, 2, 1, 2, 7, NULL, NULL, 3, 1, 0),
 (3, 1103, 3, 0, 3, 2, 3, 8, NULL, NULL, 2, 1, 0),
 (4, 1104, 4, 0, 4, 2, 4, 9, NULL, NULL, 5, 1, 0),
 (5, 1105, 5, 0, 5, NULL, 5, 10, NULL, NULL, 4, 1, 0);

INSERT INTO Poi (Id, NameTextId, Latitude, Longitude, NotifikationRadius, Address, InternetAddress, MailAddress, PhoneNumber, Favourite, FromDate, ToDate, ThumbImageId, IntroImageId, MapMarkerImageId) VALUES
 (1, 1201, 56.1960, 10.6745, 50, 'Harbour Street 1', 'https://content.example/places/old-harbour', 'harbour@content.example', '+45 11 22 33 44', 0, 1700000000000, 1900000000000, 21, 21, NULL),
 (2, 1202, 56.2065, 10.6690, 100, 'Beach Road 12', NULL, NULL, NULL, 1, NULL, NULL, 22, 22, NULL),
 (3, 1203, 56.1945, 10.6790, 50, 'Market Square 3', 'https://content.example/places/town-museum', 'museum@content.example', '+45 22 33 44 55', 1, 1700000000000, 1900000000000, 23, 23, NULL),
 (4, 1204, 56.1890, 10.6880, 75, 'Mill Lane 8', NULL, NULL, '+45 33 44 55 66', 0, NULL, NULL, 24, 24, NULL),
 (5, 1205, 56.1985, 10.6770, 50, 'Quay 5', 'https://content.example/places/smokehouse', NULL, '+45 44 55 66 77', 0, NULL, NULL, 25, 25, NULL);

INSERT INTO PoiType (Id, TypeNameTextId) VALUES
 (1, 2101),
 (2, 2102);

INSERT INTO Facility (Id, NameTextId, DescriptionTextId, ImageId) VALUES
 (1, 1301, 1351, 11),
 (2, 1302, 1352, 12),
 (3, 1303, 1353, 13),
 (4, 1304, 1354, 14);

INSERT INTO PoiFacility (Id, PoiId, FacilityId) VALUES
 (1, 1, 1), (2, 1, 2), (3, 1, 3),
 (4, 2, 1), (5, 2, 2),
 (6, 3, 2), (7, 3, 3), (8, 3, 4),
 (9, 4, 1),
 (10, 5, 3), (11, 5, 4);

INSERT INTO PoiTheme (Id, PoiId, ThemeId, SortIndex, ThemeImageId, IsHTML, DescriptionTextId) VALUES
 (1, 1, 3, 1, NULL, 1, 1401),
 (2, 1, 5, 2, NULL, 0, 1402),
 (3, 2, 1, 1, NULL, 1, 1403),
 (4, 2, 2, 2, NULL, 0, 1404),
 (5, 3, 4, 1, NULL, 1, 1405),
 (6, 3, 3, 2, NULL, 0, 1406),
 (7, 4, 2, 1, NULL, 0, 1407),
 (8, 4, 3, 2, NULL, 1, 1408),
 (9, 5, 5, 1, NULL, 0, 1409);

INSERT INTO PoiThemeImage (Id, PoiThemeId, TextId, SortIndex, ImageId, VideoImageId) VALUES
 (1, 1, 1501, 1, 31, NULL),
 (2, 1, 1502, 2, 32, NULL),
 (3, 3, 1503, 1, 33, NULL),
 (4, 3, 1504, 2, 37, NULL),
 (5, 5, 1505, 1, 34, NULL),
 (6, 7, 1506, 1, 35, NULL),
 (7, 9, 1507, 1, 36, NULL);

INSERT INTO Quiz (Id, PoiId, NameTextId, DescriptionTextId, Email, SubmitToken, BinaryId, IsCompetition) VALUES
 (1, 3, 1601, 1602, 'quiz@content.example', 'sample-token', 41, 0);

INSERT INTO Question (Id, QuizId, TextId, SortIndex, ImgId) VALUES
 (1, 1, 1611, 1, 42),
 (2, 1, 1612, 2, NULL),
 (3, 1, 1613, 3, NULL);

INSERT INTO AnswerOption (Id, QuestionId, TextId, SortIndex, RightAnswer) VALUES
 (1, 1, 1621, 1, 0), (2, 1, 1622, 2, 1), (3, 1, 1623, 3, 0),
 (4, 2, 1624, 1, 1), (5, 2, 1625, 2, 0), (6, 2, 1626, 3, 0),
 (7, 3, 1627, 1, 0), (8, 3, 1628, 2, 0), (9, 3, 1629, 3, 1);

-- Distance in metres, EstimatedTime in minutes.
INSERT INTO Route (Id, NameTextId, DescriptionTextId, Distance, EstimatedTime, ImageId, MapMarkerImageId, StrokeColorId, Favourite) VALUES
 (101, 1701, 1702, 2400, 35, 51, NULL, 1, 1),
 (102, 1703, 1704, 6800, 95, 52, NULL, 3, 0),
 (103, 1705, 1706, 3900, 60, 53, NULL, 5, 1);

INSERT INTO RouteTheme (Id, RouteId, ThemeId) VALUES
 (1, 101, 3), (2, 101, 5),
 (3, 102, 1), (4, 102, 2),
 (5, 103, 4), (6, 103, 3);

INSERT INTO PoiRoute (Id, RouteId, PoiId, SortIndex) VALUES
 (1, 101, 1, 1), (2, 101, 5, 2), (3, 101, 3, 3),
 (4, 102, 2, 1), (5, 102, 4, 2),
 (6, 103, 3, 1), (7, 103, 1, 2), (8, 103, 4, 3);

INSERT INTO RouteBinary (Id, RouteId, BinaryId, SortIndex, TextId) VALUES
 (1, 101, 54, 1, 1711),
 (2, 101, 55, 2, 1712),
 (3, 102, 56, 1, 1713),
 (4, 103, 57, 1, 1714);

INSERT INTO RoutePart (Id, RouteId) VALUES
 (1, 101), (2, 101), (3, 102), (4, 103);

-- In path order: the app reads them without ORDER BY.
INSERT INTO RoutePartElement (Id, RoutePartId, Latitude, Longitude) VALUES
 (1, 1, 56.1960, 10.6745), (2, 1, 56.1972, 10.6752), (3, 1, 56.1985, 10.6770),
 (4, 2, 56.1985, 10.6770), (5, 2, 56.1965, 10.6785), (6, 2, 56.1945, 10.6790),
 (7, 3, 56.2065, 10.6690), (8, 3, 56.2030, 10.6705), (9, 3, 56.1995, 10.6725),
 (10, 3, 56.1960, 10.6760), (11, 3, 56.1920, 10.6830), (12, 3, 56.1890, 10.6880),
 (13, 4, 56.1945, 10.6790), (14, 4, 56.1952, 10.6768), (15, 4, 56.1960, 10.6745),
 (16, 4, 56.1930, 10.6800), (17, 4, 56.1905, 10.6850), (18, 4, 56.1890, 10.6880);

INSERT INTO RouteStartPoints (Id, RouteId, Latitude, Longitude) VALUES
 (1, 101, 56.1960, 10.6745),
 (2, 102, 56.2065, 10.6690),
 (3, 103, 56.1945, 10.6790);

-- Area 3 has no MapAreaTheme row, so it is always shown. Opacities are fractions.
INSERT INTO MapArea (Id, NameTextId, FillColorId, BorderColorId) VALUES
 (1, 1801, 3, 3),
 (2, 1802, 2, 2),
 (3, 1803, 1, 6);

INSERT INTO MapAreaPart (Id, AreaId, FillColor, BorderColor, FillOpacity, BorderOpacity, BorderWidth) VALUES
 (1, 1, 3, 3, 0.5, 0.8, 2),
 (2, 2, 2, 2, 0.35, 1, 2),
 (3, 2, 2, 2, 0.35, 1, 2),
 (4, 3, 1, 6, 0.25, 0.6, 1);

INSERT INTO MapAreaElement (Id, MapAreaPartId, Latitude, Longitude) VALUES
 (1, 1, 56.2080, 10.6620), (2, 1, 56.2100, 10.6700), (3, 1, 56.2050, 10.6740), (4, 1, 56.2030, 10.6660),
 (5, 2, 56.1975, 10.6730), (6, 2, 56.1980, 10.6790), (7, 2, 56.1940, 10.6810), (8, 2, 56.1935, 10.6750),
 (9, 3, 56.1900, 10.6860), (10, 3, 56.1905, 10.6900), (11, 3, 56.1880, 10.6905), (12, 3, 56.1878, 10.6865),
 (13, 4, 56.1955, 10.6700), (14, 4, 56.1965, 10.6740), (15, 4, 56.1950, 10.6755), (16, 4, 56.1942, 10.6715);

INSERT INTO MapAreaTheme (Id, MapAreaId, ThemeId, SortIndex) VALUES
 (1, 1, 2, 1),
 (2, 2, 3, 1);

-- Name is also the file name on the device, so it has no "/".
INSERT INTO "Map" (Id, Name, MbtilesUrl) VALUES
 (1, 'Town and coast', 'https://content.example/maps/town-and-coast.mbtiles');

-- Category 3 has an empty name in both languages; the app hides it.
INSERT INTO InfoCategory (Id, NameTextId, SortIndex) VALUES
 (1, 1901, 1),
 (2, 1902, 2),
 (3, 1903, 3);

INSERT INTO InfoElement (Id, InfoCategoryId, HeadingTextId, DescriptionTextId, SortIndex) VALUES
 (1, 1, 1911, 1912, 1),
 (2, 1, 1913, 1914, 2),
 (3, 2, 1915, 1916, 1),
 (4, 2, 1917, 1918, 2),
 (5, 3, 1919, 1920, 1);

INSERT INTO InfoElementImage (Id, InfoElementId, ImageId, SortIndex) VALUES
 (1, 1, 61, 1),
 (2, 1, 62, 2),
 (3, 3, 63, 1);

INSERT INTO IntroElement (Id, HeadingTextId, DescriptionTextId, SortIndex, IconImageId, BackgroundImageId) VALUES
 (1, 2001, 2002, 1, 71, 74),
 (2, 2003, 2004, 2, 72, 75),
 (3, 2005, 2006, 3, 73, 76);

-- Pattern = the drawn dots (row*3+col) read as a number, plus 111:
-- 0-1-2-5-8 -> 1258+111 = 1369; 6-3-0-1-2 -> 63012+111 = 63123; 0-3-6-7-8 -> 3678+111 = 3789.
INSERT INTO LockPatternCallAction (Id, Name) VALUES
 (1, 'OPEN_ROUTE'),
 (2, 'OPEN_POI'),
 (3, 'OPEN_QUIZ');

INSERT INTO LockPattern (Id, Name, Description, Pattern) VALUES
 (1, 'Harbour Walk', 'Opens the Harbour Walk route', '1369'),
 (2, 'Town Museum', 'Opens the Town Museum place', '63123'),
 (3, 'Museum quiz', 'Opens the museum quiz', '3789');

INSERT INTO LockPatternAction (Id, LockPatternId, LockPatternCallActionId, Source) VALUES
 (1, 1, 1, '101'),
 (2, 2, 2, '3'),
 (3, 3, 3, '1');

INSERT INTO TextLanguage (TextId, LanguageId, TextValue) VALUES
 (1001, 1, 'Nature and coast'), (1001, 2, 'Natur og kyst'),
 (1002, 1, 'Culture'), (1002, 2, 'Kultur'),
 (1101, 1, 'Beaches'), (1101, 2, 'Strande'),
 (1102, 1, 'Nature'), (1102, 2, 'Natur'),
 (1103, 1, 'History'), (1103, 2, 'Historie'),
 (1104, 1, 'Art and museums'), (1104, 2, 'Kunst og museer'),
 (1105, 1, 'Food and drink'), (1105, 2, 'Mad og drikke'),
 (1201, 1, 'The Old Harbour'), (1201, 2, 'Den Gamle Havn'),
 (1202, 1, 'North Beach'), (1202, 2, 'Nordstranden'),
 (1203, 1, 'Town Museum'), (1203, 2, 'Byens Museum'),
 (1204, 1, 'Windmill Hill'), (1204, 2, 'Møllebakken'),
 (1205, 1, 'The Smokehouse'), (1205, 2, 'Røgeriet'),
 (1301, 1, 'Parking'), (1301, 2, 'Parkering'),
 (1302, 1, 'Toilets'), (1302, 2, 'Toiletter'),
 (1303, 1, 'Café'), (1303, 2, 'Café'),
 (1304, 1, 'Wheelchair access'), (1304, 2, 'Kørestolsadgang'),
 (1351, 1, 'Free parking close by.'), (1351, 2, 'Gratis parkering tæt på.'),
 (1352, 1, 'Public toilets, open all year.'), (1352, 2, 'Offentlige toiletter, åbne hele året.'),
 (1353, 1, 'Coffee, cake and light meals.'), (1353, 2, 'Kaffe, kage og let mad.'),
 (1354, 1, 'Step-free access for wheelchairs.'), (1354, 2, 'Trinfri adgang for kørestole.'),
 (1401, 1, '<p>The <b>old harbour</b> has served fishing boats for three hundred years.</p>'), (1401, 2, '<p>Den <b>gamle havn</b> har huset fiskerbåde i tre hundrede år.</p>'),
 (1402, 1, 'Fresh fish is sold on the quay every morning.'), (1402, 2, 'Der sælges frisk fisk på kajen hver morgen.'),
 (1403, 1, '<p>A wide <b>sandy beach</b> with shallow water, good for children.</p>'), (1403, 2, '<p>En bred <b>sandstrand</b> med lavt vand, god for børn.</p>'),
 (1404, 1, 'Dunes with rare plants and nesting birds.'), (1404, 2, 'Klitter med sjældne planter og ynglende fugle.'),
 (1405, 1, '<p>Paintings and ship models from the town.</p><p>Open <i>Tuesday to Sunday</i>.</p>'), (1405, 2, '<p>Malerier og skibsmodeller fra byen.</p><p>Åbent <i>tirsdag til søndag</i>.</p>'),
 (1406, 1, 'The museum building was once the town hall.'), (1406, 2, 'Museets bygning var engang byens rådhus.'),
 (1407, 1, 'The hill gives a wide view over the bay.'), (1407, 2, 'Fra bakken er der udsigt over bugten.'),
 (1408, 1, '<p>The windmill was built in <b>1840</b> and still turns.</p>'), (1408, 2, '<p>Møllen blev bygget i <b>1840</b> og drejer stadig.</p>'),
 (1409, 1, 'Smoked herring and salmon from the harbour smokehouse.'), (1409, 2, 'Røget sild og laks fra havnens røgeri.'),
 (1501, 1, 'Boats in the harbour'), (1501, 2, 'Både i havnen'),
 (1502, 1, 'The quay at sunset'), (1502, 2, 'Kajen ved solnedgang'),
 (1503, 1, 'The dunes'), (1503, 2, 'Klitterne'),
 (1504, 1, 'Waves on the beach (video)'), (1504, 2, 'Bølger på stranden (video)'),
 (1505, 1, 'The main hall'), (1505, 2, 'Hovedsalen'),
 (1506, 1, 'The windmill'), (1506, 2, 'Møllen'),
 (1507, 1, 'Smoked fish'), (1507, 2, 'Røget fisk'),
 (1601, 1, 'Museum quiz'), (1601, 2, 'Museumsquiz'),
 (1602, 1, '<p>Answer <b>three questions</b> about the town museum.</p>'), (1602, 2, '<p>Svar på <b>tre spørgsmål</b> om byens museum.</p>'),
 (1611, 1, 'What kind of ship is shown in the picture?'), (1611, 2, 'Hvilken slags skib ses på billedet?'),
 (1612, 1, 'What was the museum building before?'), (1612, 2, 'Hvad var museets bygning før?'),
 (1613, 1, 'When was the windmill built?'), (1613, 2, 'Hvornår blev møllen bygget?'),
 (1621, 1, 'A ferry'), (1621, 2, 'En færge'),
 (1622, 1, 'A sailing ship'), (1622, 2, 'Et sejlskib'),
 (1623, 1, 'A submarine'), (1623, 2, 'En ubåd'),
 (1624, 1, 'The town hall'), (1624, 2, 'Rådhuset'),
 (1625, 1, 'A school'), (1625, 2, 'En skole'),
 (1626, 1, 'A church'), (1626, 2, 'En kirke'),
 (1627, 1, '1740'), (1627, 2, '1740'),
 (1628, 1, '1940'), (1628, 2, '1940'),
 (1629, 1, '1840'), (1629, 2, '1840'),
 (1701, 1, 'Harbour Walk'), (1701, 2, 'Havnevandring'),
 (1702, 1, '<p>A short walk from the <b>old harbour</b> past the smokehouse to the museum.</p>'), (1702, 2, '<p>En kort tur fra den <b>gamle havn</b> forbi røgeriet til museet.</p>'),
 (1703, 1, 'Coastal Trail'), (1703, 2, 'Kyststien'),
 (1704, 1, '<p>Follow the coast from <b>North Beach</b> to Windmill Hill.</p>'), (1704, 2, '<p>Følg kysten fra <b>Nordstranden</b> til Møllebakken.</p>'),
 (1705, 1, 'Culture Round'), (1705, 2, 'Kulturrunden'),
 (1706, 1, '<p>The museum, the harbour and the windmill in one round.</p>'), (1706, 2, '<p>Museet, havnen og møllen på én tur.</p>'),
 (1711, 1, 'Start at the harbour'), (1711, 2, 'Start ved havnen'),
 (1712, 1, 'The smokehouse'), (1712, 2, 'Røgeriet'),
 (1713, 1, 'The trail along the beach'), (1713, 2, 'Stien langs stranden'),
 (1714, 1, 'Museum entrance'), (1714, 2, 'Museets indgang'),
 (1801, 1, 'Nature reserve'), (1801, 2, 'Naturreservat'),
 (1802, 1, 'Old town'), (1802, 2, 'Gamle bydel'),
 (1803, 1, 'Harbour area'), (1803, 2, 'Havneområde'),
 (1901, 1, 'About the town'), (1901, 2, 'Om byen'),
 (1902, 1, 'Practical information'), (1902, 2, 'Praktisk information'),
 (1903, 1, ''), (1903, 2, ''),
 (1911, 1, 'History of the town'), (1911, 2, 'Byens historie'),
 (1912, 1, '<p>The town grew up around its <b>harbour</b> in the Middle Ages.</p>'), (1912, 2, '<p>Byen voksede op omkring sin <b>havn</b> i middelalderen.</p>'),
 (1913, 1, 'The town today'), (1913, 2, 'Byen i dag'),
 (1914, 1, '<p>Today the town is known for its beaches and its museum.</p>'), (1914, 2, '<p>I dag er byen kendt for sine strande og sit museum.</p>'),
 (1915, 1, 'Getting here'), (1915, 2, 'Sådan kommer du hertil'),
 (1916, 1, '<p>Buses run every hour from the station.</p>'), (1916, 2, '<p>Busserne kører hver time fra stationen.</p>'),
 (1917, 1, 'Tourist office'), (1917, 2, 'Turistkontor'),
 (1918, 1, '<p>The tourist office on the square is open <i>10-16</i>.</p>'), (1918, 2, '<p>Turistkontoret på torvet har åbent <i>10-16</i>.</p>'),
 (1919, 1, 'Hidden page'), (1919, 2, 'Skjult side'),
 (1920, 1, '<p>This page is in a category without a name.</p>'), (1920, 2, '<p>Denne side ligger i en kategori uden navn.</p>'),
 (2001, 1, 'Explore the town'), (2001, 2, 'Udforsk byen'),
 (2002, 1, 'Find places near you on the map.'), (2002, 2, 'Find steder nær dig på kortet.'),
 (2003, 1, 'Follow a route'), (2003, 2, 'Følg en rute'),
 (2004, 1, 'Walk the routes and see the sights.'), (2004, 2, 'Gå ruterne og se seværdighederne.'),
 (2005, 1, 'See what is on'), (2005, 2, 'Se hvad der sker'),
 (2006, 1, 'Events in and around the town.'), (2006, 2, 'Begivenheder i og omkring byen.'),
 (2101, 1, 'Sight'), (2101, 2, 'Seværdighed'),
 (2102, 1, 'Shop'), (2102, 2, 'Butik');
