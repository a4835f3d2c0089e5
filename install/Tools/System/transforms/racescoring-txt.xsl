<?xml version="1.0" encoding="UTF-8"?>
<!--
  ACES race results report, plain text (fixed-width columns).
  Input: the ACES_RaceScoring document built by RaceScoringDocument.
  Parameters (RaceDataReportServices.writeRaceResultsReports):
    organizationType         name of the standings to report (standings/@name), e.g. ByClass, ByGender, Overall
    includeRacerClass        yes|no  show each racer's class
    includeRacerAffiliation  yes|no  show each racer's affiliation
    includeRacePoints        yes|no  show race points (report option includeRacePointsInTextReports)
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:param name="organizationType" select="/ACES_RaceScoring/standings[1]/@name"/>
  <xsl:param name="includeRacerClass" select="'no'"/>
  <xsl:param name="includeRacerAffiliation" select="'no'"/>
  <xsl:param name="includeRacePoints" select="'yes'"/>

  <xsl:key name="competitor" match="competitors/competitor" use="@id"/>

  <xsl:variable name="race" select="/ACES_RaceScoring/race"/>
  <xsl:variable name="standings" select="(/ACES_RaceScoring/standings[@name = $organizationType])[1]"/>
  <xsl:variable name="twoRuns" select="$race/nRuns = 2"/>
  <xsl:variable name="showClass" select="$includeRacerClass = 'yes'"/>
  <xsl:variable name="showAffiliation" select="$includeRacerAffiliation = 'yes'"/>
  <xsl:variable name="showRacePoints" select="$includeRacePoints = 'yes'"/>

  <xsl:variable name="nl" select="'&#10;'"/>
  <!-- 60 spaces, used for padding -->
  <xsl:variable name="spaces" select="'                                                            '"/>
  <xsl:variable name="nameWidth" select="28"/>

  <xsl:template match="/">
    <xsl:text>RACE RESULTS</xsl:text>
    <xsl:value-of select="$nl"/>
    <xsl:value-of select="$race/location"/>
    <xsl:text> - </xsl:text>
    <xsl:call-template name="disciplineName">
      <xsl:with-param name="code" select="$race/discipline"/>
    </xsl:call-template>
    <xsl:text> - </xsl:text>
    <xsl:value-of select="$race/date"/>
    <xsl:value-of select="$nl"/>
    <xsl:value-of select="$nl"/>
    <xsl:value-of select="concat('Race:       ', $race/raceID, $nl)"/>
    <xsl:value-of select="concat('Date:       ', $race/date, $nl)"/>
    <xsl:value-of select="concat('Location:   ', $race/location, $nl)"/>
    <xsl:text>Discipline: </xsl:text>
    <xsl:call-template name="disciplineName">
      <xsl:with-param name="code" select="$race/discipline"/>
    </xsl:call-template>
    <xsl:value-of select="concat(' (', $race/nRuns, ' run')"/>
    <xsl:if test="$race/nRuns != 1">s</xsl:if>
    <xsl:value-of select="concat(')', $nl)"/>
    <xsl:value-of select="concat('Classes:    ', $race/classes, $nl)"/>
    <xsl:value-of select="concat('Courses:    ', $race/courses, $nl)"/>
    <xsl:value-of select="concat('Scoring:    Season ', /ACES_RaceScoring/scoring/season, ', F = ', /ACES_RaceScoring/scoring/fValue, $nl)"/>
    <xsl:value-of select="concat('Standings:  ', $standings/description, $nl)"/>
    <xsl:call-template name="summary">
      <xsl:with-param name="summary" select="$standings/standingsSummary"/>
    </xsl:call-template>
    <xsl:value-of select="$nl"/>

    <xsl:apply-templates select="$standings/groupStandings"/>

    <xsl:value-of select="$nl"/>
    <xsl:value-of select="concat(/ACES_RaceScoring/auxInfo/softwareDescription, $nl)"/>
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
      <xsl:if test="$twoRuns">
        <xsl:call-template name="R"><xsl:with-param name="text" select="'Run 1'"/><xsl:with-param name="width" select="9"/></xsl:call-template>
        <xsl:call-template name="R"><xsl:with-param name="text" select="'Run 2'"/><xsl:with-param name="width" select="9"/></xsl:call-template>
      </xsl:if>
      <xsl:call-template name="R"><xsl:with-param name="text" select="'Total'"/><xsl:with-param name="width" select="10"/></xsl:call-template>
      <xsl:call-template name="R"><xsl:with-param name="text" select="'Points'"/><xsl:with-param name="width" select="8"/></xsl:call-template>
      <xsl:if test="$showRacePoints">
        <xsl:call-template name="R"><xsl:with-param name="text" select="'Race Pts'"/><xsl:with-param name="width" select="10"/></xsl:call-template>
      </xsl:if>
    </xsl:variable>
    <xsl:value-of select="concat($header, $nl)"/>
    <xsl:value-of select="concat(translate($header, 'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 ', '-----------------------------------------------------------------'), $nl)"/>
    <xsl:apply-templates select="racerResult"/>
  </xsl:template>

  <xsl:template match="racerResult">
    <xsl:variable name="c" select="key('competitor', @racerID)"/>
    <xsl:variable name="pos">
      <xsl:value-of select="position"/>
      <xsl:if test="position/@tie = 'yes'">T</xsl:if>
    </xsl:variable>
    <xsl:variable name="name">
      <xsl:value-of select="concat($c/lastName, ', ', $c/firstName)"/>
      <xsl:if test="@ageClass"> (<xsl:value-of select="@ageClass"/>)</xsl:if>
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
    <xsl:if test="$twoRuns">
      <xsl:call-template name="R"><xsl:with-param name="text" select="$c/run1"/><xsl:with-param name="width" select="9"/></xsl:call-template>
      <xsl:call-template name="R"><xsl:with-param name="text" select="$c/run2"/><xsl:with-param name="width" select="9"/></xsl:call-template>
    </xsl:if>
    <xsl:call-template name="R"><xsl:with-param name="text" select="$c/result"/><xsl:with-param name="width" select="10"/></xsl:call-template>
    <xsl:call-template name="R"><xsl:with-param name="text" select="wcPoints"/><xsl:with-param name="width" select="8"/></xsl:call-template>
    <xsl:if test="$showRacePoints">
      <xsl:call-template name="R"><xsl:with-param name="text" select="racePoints"/><xsl:with-param name="width" select="10"/></xsl:call-template>
    </xsl:if>
    <xsl:value-of select="$nl"/>
  </xsl:template>

  <!-- left-aligned field of the given width, followed by one space (never truncated) -->
  <xsl:template name="L">
    <xsl:param name="text"/>
    <xsl:param name="width"/>
    <xsl:choose>
      <xsl:when test="string-length($text) &gt;= $width"><xsl:value-of select="concat($text, ' ')"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="substring(concat($text, $spaces), 1, $width)"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- right-aligned field of the given width (a leading space is kept when the text is wider) -->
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
    <xsl:value-of select="concat($all/@nStarters, ' starters, ', $all/@nQualifiers, ' finishers')"/>
    <xsl:for-each select="$summary/competitorSummary[@category != 'all']">
      <xsl:choose>
        <xsl:when test="@category = 'F'">; women </xsl:when>
        <xsl:otherwise>; men </xsl:otherwise>
      </xsl:choose>
      <xsl:value-of select="concat(@nStarters, ' starters, ', @nQualifiers, ' finishers')"/>
    </xsl:for-each>
    <xsl:value-of select="$nl"/>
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
