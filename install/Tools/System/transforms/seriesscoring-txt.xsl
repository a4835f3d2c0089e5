<?xml version="1.0" encoding="UTF-8"?>
<!--
  ACES event / season standings report, plain text (fixed-width columns).
  Input: the ACES_SeriesScoring document built by SeriesScoringDocument.
  Parameters (RaceDataReportServices.writeSeriesStandingsReports):
    organizationType         name of the standings to report (standings/@name), e.g. ByClass, ByGender, ByAffiliation
    includeRacerClass        yes|no  show each racer's class
    includeRacerAffiliation  yes|no  show each racer's affiliation
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:param name="organizationType" select="/ACES_SeriesScoring/standings[1]/@name"/>
  <xsl:param name="includeRacerClass" select="'no'"/>
  <xsl:param name="includeRacerAffiliation" select="'no'"/>

  <xsl:key name="competitor" match="competitors/competitor" use="@id"/>

  <xsl:variable name="event" select="/ACES_SeriesScoring/event"/>
  <xsl:variable name="scoring" select="/ACES_SeriesScoring/scoring"/>
  <xsl:variable name="races" select="$event/races/race"/>
  <xsl:variable name="standings" select="(/ACES_SeriesScoring/standings[@name = $organizationType])[1]"/>
  <xsl:variable name="showClass" select="$includeRacerClass = 'yes'"/>
  <xsl:variable name="showAffiliation" select="$includeRacerAffiliation = 'yes'"/>

  <xsl:variable name="nl" select="'&#10;'"/>
  <!-- 60 spaces, used for padding -->
  <xsl:variable name="spaces" select="'                                                            '"/>
  <xsl:variable name="nameWidth" select="28"/>
  <xsl:variable name="raceWidth" select="13"/>

  <xsl:template match="/">
    <xsl:value-of select="concat($event/name, $nl)"/>
    <xsl:value-of select="concat($event/standingsType, ' Standings - ', $standings/description, $nl)"/>
    <xsl:value-of select="$nl"/>
    <xsl:value-of select="concat('Series:        ', $event/name, $nl)"/>
    <xsl:value-of select="concat('Standings:     ', $event/standingsType, $nl)"/>
    <xsl:value-of select="concat('Classes:       ', $event/classes, $nl)"/>
    <xsl:value-of select="concat('Scoring:       ', $scoring/scoringPolicy, ' (', $scoring/scoringPolicy/@name, ')', $nl)"/>
    <xsl:value-of select="concat('Organization:  ', $standings/description, $nl)"/>
    <xsl:for-each select="$races">
      <xsl:choose>
        <xsl:when test="position() = 1"><xsl:text>Races:         </xsl:text></xsl:when>
        <xsl:otherwise><xsl:text>               </xsl:text></xsl:otherwise>
      </xsl:choose>
      <xsl:value-of select="concat('R', position(), ': ', date, ', ', location, ', ')"/>
      <xsl:call-template name="disciplineName">
        <xsl:with-param name="code" select="discipline"/>
      </xsl:call-template>
      <xsl:value-of select="$nl"/>
    </xsl:for-each>
    <xsl:call-template name="summary">
      <xsl:with-param name="summary" select="$standings/standingsSummary"/>
    </xsl:call-template>
    <xsl:value-of select="$nl"/>

    <xsl:if test="$standings/standingsSummary/teamSummary | $standings/standingsSummary/teamMedals">
      <xsl:call-template name="teams">
        <xsl:with-param name="summary" select="$standings/standingsSummary"/>
      </xsl:call-template>
    </xsl:if>

    <xsl:apply-templates select="$standings/groupStandings"/>

    <xsl:value-of select="$nl"/>
    <xsl:text>Race columns: score (finish position).</xsl:text>
    <xsl:if test="$standings/groupStandings/racerResult[@multipleResults = 'yes']">
      <xsl:text> * also has results in another category.</xsl:text>
    </xsl:if>
    <xsl:value-of select="$nl"/>
    <xsl:value-of select="concat(/ACES_SeriesScoring/auxInfo/softwareDescription, $nl)"/>
  </xsl:template>

  <xsl:template match="groupStandings">
    <xsl:value-of select="$nl"/>
    <xsl:value-of select="concat(description, $nl)"/>
    <xsl:variable name="header">
      <xsl:call-template name="R"><xsl:with-param name="text" select="'Pos'"/><xsl:with-param name="width" select="4"/></xsl:call-template>
      <xsl:call-template name="R"><xsl:with-param name="text" select="'Bib'"/><xsl:with-param name="width" select="6"/></xsl:call-template>
      <xsl:text>  </xsl:text>
      <xsl:call-template name="L"><xsl:with-param name="text" select="'Name'"/><xsl:with-param name="width" select="$nameWidth"/></xsl:call-template>
      <xsl:if test="$showClass">
        <xsl:call-template name="L"><xsl:with-param name="text" select="'Class'"/><xsl:with-param name="width" select="7"/></xsl:call-template>
      </xsl:if>
      <xsl:if test="$showAffiliation">
        <xsl:call-template name="L"><xsl:with-param name="text" select="'Affil'"/><xsl:with-param name="width" select="6"/></xsl:call-template>
      </xsl:if>
      <xsl:for-each select="$races">
        <xsl:call-template name="R">
          <xsl:with-param name="text" select="concat('R', position(), ' ', discipline, ' ', date/@month, '/', date/@day)"/>
          <xsl:with-param name="width" select="$raceWidth"/>
        </xsl:call-template>
      </xsl:for-each>
      <xsl:call-template name="R">
        <xsl:with-param name="text">
          <xsl:call-template name="scoreLabel">
            <xsl:with-param name="element" select="$scoring/scoringElement"/>
          </xsl:call-template>
        </xsl:with-param>
        <xsl:with-param name="width" select="12"/>
      </xsl:call-template>
    </xsl:variable>
    <xsl:value-of select="concat($header, $nl)"/>
    <xsl:call-template name="line"><xsl:with-param name="length" select="string-length($header)"/></xsl:call-template>
    <xsl:apply-templates select="racerResult"/>
  </xsl:template>

  <xsl:template match="racerResult">
    <xsl:variable name="result" select="."/>
    <xsl:variable name="c" select="key('competitor', @racerID)"/>
    <xsl:variable name="pos">
      <xsl:value-of select="position"/>
      <xsl:if test="position/@tie = 'yes'">T</xsl:if>
    </xsl:variable>
    <xsl:variable name="name">
      <xsl:value-of select="concat($c/lastName, ', ', $c/firstName)"/>
      <xsl:if test="@ageClass"> (<xsl:value-of select="@ageClass"/>)</xsl:if>
      <xsl:if test="@multipleResults = 'yes'"> *</xsl:if>
    </xsl:variable>
    <xsl:call-template name="R"><xsl:with-param name="text" select="$pos"/><xsl:with-param name="width" select="4"/></xsl:call-template>
    <xsl:call-template name="R"><xsl:with-param name="text" select="$c/bib"/><xsl:with-param name="width" select="6"/></xsl:call-template>
    <xsl:text>  </xsl:text>
    <xsl:call-template name="L"><xsl:with-param name="text" select="$name"/><xsl:with-param name="width" select="$nameWidth"/></xsl:call-template>
    <xsl:if test="$showClass">
      <xsl:call-template name="L"><xsl:with-param name="text" select="$c/class"/><xsl:with-param name="width" select="7"/></xsl:call-template>
    </xsl:if>
    <xsl:if test="$showAffiliation">
      <xsl:call-template name="L"><xsl:with-param name="text" select="$c/affiliation/@abbrev"/><xsl:with-param name="width" select="6"/></xsl:call-template>
    </xsl:if>
    <xsl:for-each select="$races">
      <xsl:variable name="i" select="position()"/>
      <xsl:call-template name="R">
        <xsl:with-param name="text">
          <xsl:apply-templates select="$result/rsScore[@ri = $i]"/>
        </xsl:with-param>
        <xsl:with-param name="width" select="$raceWidth"/>
      </xsl:call-template>
    </xsl:for-each>
    <xsl:call-template name="R">
      <xsl:with-param name="text">
        <xsl:choose>
          <xsl:when test="score"><xsl:value-of select="score"/></xsl:when>
          <xsl:otherwise><xsl:value-of select="@status"/></xsl:otherwise>
        </xsl:choose>
      </xsl:with-param>
      <xsl:with-param name="width" select="12"/>
    </xsl:call-template>
    <xsl:value-of select="$nl"/>
  </xsl:template>

  <xsl:template match="rsScore">
    <xsl:value-of select="."/>
    <xsl:choose>
      <!-- -999 marks an open (ability bonus) entry -->
      <xsl:when test="@posn = '-999'"> (OPN)</xsl:when>
      <xsl:when test="@posn"> (<xsl:value-of select="@posn"/>)</xsl:when>
    </xsl:choose>
  </xsl:template>

  <!-- team results of Divisions Cup (teamSummary) and Medal Counts (teamMedals) standings -->
  <xsl:template name="teams">
    <xsl:param name="summary"/>
    <xsl:value-of select="$nl"/>
    <xsl:value-of select="concat('Team Standings', $nl)"/>
    <xsl:choose>
      <xsl:when test="$summary/teamMedals">
        <xsl:value-of select="concat(' Pos  Team                          Medals  Gold Silver Bronze Medalists Racers Starts', $nl)"/>
        <xsl:call-template name="line"><xsl:with-param name="length" select="84"/></xsl:call-template>
        <xsl:for-each select="$summary/teamMedals">
          <xsl:call-template name="R"><xsl:with-param name="text" select="@posn"/><xsl:with-param name="width" select="4"/></xsl:call-template>
          <xsl:text>  </xsl:text>
          <xsl:call-template name="L"><xsl:with-param name="text" select="description"/><xsl:with-param name="width" select="28"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@total"/><xsl:with-param name="width" select="8"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@gold"/><xsl:with-param name="width" select="6"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@silver"/><xsl:with-param name="width" select="7"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@bronze"/><xsl:with-param name="width" select="7"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@nMedalists"/><xsl:with-param name="width" select="10"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@nRacers"/><xsl:with-param name="width" select="7"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@nStarts"/><xsl:with-param name="width" select="7"/></xsl:call-template>
          <xsl:value-of select="$nl"/>
        </xsl:for-each>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="concat(' Pos  Team                          Points Racers Starts Points/Start', $nl)"/>
        <xsl:call-template name="line"><xsl:with-param name="length" select="70"/></xsl:call-template>
        <xsl:for-each select="$summary/teamSummary">
          <xsl:call-template name="R"><xsl:with-param name="text" select="@posn"/><xsl:with-param name="width" select="4"/></xsl:call-template>
          <xsl:text>  </xsl:text>
          <xsl:call-template name="L"><xsl:with-param name="text" select="description"/><xsl:with-param name="width" select="28"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@total"/><xsl:with-param name="width" select="8"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@nRacers"/><xsl:with-param name="width" select="7"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@nStarts"/><xsl:with-param name="width" select="7"/></xsl:call-template>
          <xsl:call-template name="R"><xsl:with-param name="text" select="@ave"/><xsl:with-param name="width" select="13"/></xsl:call-template>
          <xsl:value-of select="$nl"/>
        </xsl:for-each>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- a line of dashes -->
  <xsl:template name="line">
    <xsl:param name="length"/>
    <xsl:variable name="dashes" select="'------------------------------------------------------------'"/>
    <xsl:choose>
      <xsl:when test="$length &gt; 60">
        <xsl:value-of select="$dashes"/>
        <xsl:call-template name="line"><xsl:with-param name="length" select="$length - 60"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="concat(substring($dashes, 1, $length), $nl)"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- left-aligned field of the given width (never truncated: a wider text is followed by one space) -->
  <xsl:template name="L">
    <xsl:param name="text"/>
    <xsl:param name="width"/>
    <xsl:choose>
      <xsl:when test="string-length($text) &gt;= $width"><xsl:value-of select="concat($text, ' ')"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="substring(concat($text, $spaces), 1, $width)"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- right-aligned field of the given width (a wider text gets one leading space) -->
  <xsl:template name="R">
    <xsl:param name="text"/>
    <xsl:param name="width"/>
    <xsl:choose>
      <xsl:when test="string-length($text) &gt;= $width"><xsl:value-of select="concat(' ', $text)"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="substring(concat($spaces, $text), string-length($text) + 61 - $width)"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="summary">
    <xsl:param name="summary"/>
    <xsl:variable name="all" select="$summary/competitorSummary[@category = 'all']"/>
    <xsl:value-of select="concat($all/@nStarters, ' racers, ', $all/@nQualifiers, ' qualified')"/>
    <xsl:for-each select="$summary/competitorSummary[@category != 'all']">
      <xsl:choose>
        <xsl:when test="@category = 'F'">; women </xsl:when>
        <xsl:otherwise>; men </xsl:otherwise>
      </xsl:choose>
      <xsl:value-of select="concat(@nStarters, ' racers, ', @nQualifiers, ' qualified')"/>
    </xsl:for-each>
    <xsl:if test="$summary/competitorStarts[@category = 'all']">
      <xsl:value-of select="concat('; ', $summary/competitorStarts[@category = 'all']/@total, ' race starts')"/>
    </xsl:if>
    <xsl:value-of select="$nl"/>
  </xsl:template>

  <xsl:template name="scoreLabel">
    <xsl:param name="element"/>
    <xsl:choose>
      <xsl:when test="$element = 'Time'">Total Time</xsl:when>
      <xsl:when test="$element = 'AdjustedTime'">Adj. Time</xsl:when>
      <xsl:when test="$element = 'Points'">Points</xsl:when>
      <xsl:when test="$element = 'RacePoints'">Race Points</xsl:when>
      <xsl:when test="$element = 'SiseCupPoints'">Sise Cup Pts</xsl:when>
      <xsl:when test="$element = 'DivisionsCupPoints'">Div Cup Pts</xsl:when>
      <xsl:otherwise><xsl:value-of select="$element"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="disciplineName">
    <xsl:param name="code"/>
    <xsl:choose>
      <xsl:when test="$code = 'SL'">Slalom</xsl:when>
      <xsl:when test="$code = 'GS'">Giant Slalom</xsl:when>
      <xsl:when test="$code = 'SG'">Super G</xsl:when>
      <xsl:when test="$code = 'DH'">Downhill</xsl:when>
      <xsl:when test="$code = 'SC'">Super Combined</xsl:when>
      <xsl:when test="$code = 'AC'">Alpine Combined</xsl:when>
      <xsl:when test="$code = 'P'">Parallel</xsl:when>
      <xsl:otherwise><xsl:value-of select="$code"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
