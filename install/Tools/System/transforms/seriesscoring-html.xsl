<?xml version="1.0" encoding="UTF-8"?>
<!--
  ACES event / season standings report, HTML.
  Input: the ACES_SeriesScoring document built by SeriesScoringDocument.
  Parameters (RaceDataReportServices.writeSeriesStandingsReports):
    organizationType         name of the standings to report (standings/@name), e.g. ByClass, ByGender, ByAffiliation
    includeRacerClass        yes|no  show each racer's class
    includeRacerAffiliation  yes|no  show each racer's affiliation
  The report links aces-reports.css, which is copied from <system dir>/styles into the reports folder.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" encoding="UTF-8" indent="yes"
      doctype-public="-//W3C//DTD HTML 4.01 Transitional//EN"/>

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

  <xsl:template match="/">
    <html>
      <head>
        <title>
          <xsl:value-of select="concat($event/name, ' - ', $scoring/scoringPolicy, ' - ', $standings/description)"/>
        </title>
        <link rel="stylesheet" type="text/css" href="aces-reports.css"/>
      </head>
      <body>
        <h1><xsl:value-of select="$event/name"/></h1>
        <h2>
          <xsl:value-of select="concat($event/standingsType, ' Standings - ', $standings/description)"/>
        </h2>
        <table class="header">
          <tr><td class="label">Series</td><td><xsl:value-of select="$event/name"/></td></tr>
          <tr><td class="label">Standings</td><td><xsl:value-of select="$event/standingsType"/></td></tr>
          <tr><td class="label">Classes</td><td><xsl:value-of select="$event/classes"/></td></tr>
          <tr>
            <td class="label">Scoring</td>
            <td><xsl:value-of select="concat($scoring/scoringPolicy, ' (', $scoring/scoringPolicy/@name, ')')"/></td>
          </tr>
          <tr><td class="label">Organization</td><td><xsl:value-of select="$standings/description"/></td></tr>
          <tr>
            <td class="label">Races</td>
            <td>
              <xsl:for-each select="$races">
                <xsl:value-of select="concat('R', position(), ': ', date, ', ', location, ', ')"/>
                <xsl:call-template name="disciplineName">
                  <xsl:with-param name="code" select="discipline"/>
                </xsl:call-template>
                <br/>
              </xsl:for-each>
            </td>
          </tr>
        </table>
        <p class="summary">
          <xsl:call-template name="summary">
            <xsl:with-param name="summary" select="$standings/standingsSummary"/>
          </xsl:call-template>
        </p>

        <xsl:if test="$standings/standingsSummary/teamSummary | $standings/standingsSummary/teamMedals">
          <xsl:call-template name="teams">
            <xsl:with-param name="summary" select="$standings/standingsSummary"/>
          </xsl:call-template>
        </xsl:if>

        <xsl:apply-templates select="$standings/groupStandings"/>

        <p class="footer">
          <xsl:text>Race columns: score (finish position). </xsl:text>
          <xsl:if test="$standings/groupStandings/racerResult[@multipleResults = 'yes']">
            <xsl:text>* also has results in another category. </xsl:text>
          </xsl:if>
          <br/>
          <xsl:value-of select="/ACES_SeriesScoring/auxInfo/softwareDescription"/>
        </p>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="groupStandings">
    <h3><xsl:value-of select="description"/></h3>
    <table class="results">
      <tr>
        <th class="num">Pos</th>
        <th class="num">Bib</th>
        <th>Name</th>
        <xsl:if test="$showClass"><th>Class</th></xsl:if>
        <xsl:if test="$showAffiliation"><th>Affiliation</th></xsl:if>
        <xsl:for-each select="$races">
          <th class="num">
            <xsl:value-of select="concat('R', position())"/>
            <br/>
            <xsl:value-of select="concat(discipline, ' ', date/@month, '/', date/@day)"/>
          </th>
        </xsl:for-each>
        <th class="num">
          <xsl:call-template name="scoreLabel">
            <xsl:with-param name="element" select="$scoring/scoringElement"/>
          </xsl:call-template>
        </th>
      </tr>
      <xsl:apply-templates select="racerResult"/>
    </table>
  </xsl:template>

  <xsl:template match="racerResult">
    <xsl:variable name="result" select="."/>
    <xsl:variable name="c" select="key('competitor', @racerID)"/>
    <tr>
      <xsl:if test="not(position)">
        <xsl:attribute name="class">unqualified</xsl:attribute>
      </xsl:if>
      <td class="num">
        <xsl:value-of select="position"/>
        <xsl:if test="position/@tie = 'yes'">T</xsl:if>
      </td>
      <td class="num"><xsl:value-of select="$c/bib"/></td>
      <td>
        <xsl:value-of select="concat($c/lastName, ', ', $c/firstName)"/>
        <xsl:if test="@ageClass"> (<xsl:value-of select="@ageClass"/>)</xsl:if>
        <xsl:if test="@multipleResults = 'yes'"> *</xsl:if>
      </td>
      <xsl:if test="$showClass"><td><xsl:value-of select="$c/class"/></td></xsl:if>
      <xsl:if test="$showAffiliation"><td><xsl:value-of select="$c/affiliation"/></td></xsl:if>
      <xsl:for-each select="$races">
        <xsl:variable name="i" select="position()"/>
        <td class="num">
          <xsl:apply-templates select="$result/rsScore[@ri = $i]"/>
        </td>
      </xsl:for-each>
      <td class="num">
        <xsl:choose>
          <xsl:when test="score"><xsl:value-of select="score"/></xsl:when>
          <xsl:otherwise><xsl:value-of select="@status"/></xsl:otherwise>
        </xsl:choose>
      </td>
    </tr>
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
    <h3>Team Standings</h3>
    <table class="results">
      <xsl:choose>
        <xsl:when test="$summary/teamMedals">
          <tr>
            <th class="num">Pos</th><th>Team</th><th class="num">Medals</th><th class="num">Gold</th>
            <th class="num">Silver</th><th class="num">Bronze</th><th class="num">Medalists</th>
            <th class="num">Racers</th><th class="num">Starts</th>
          </tr>
          <xsl:for-each select="$summary/teamMedals">
            <tr>
              <td class="num"><xsl:value-of select="@posn"/></td>
              <td><xsl:value-of select="description"/></td>
              <td class="num"><xsl:value-of select="@total"/></td>
              <td class="num"><xsl:value-of select="@gold"/></td>
              <td class="num"><xsl:value-of select="@silver"/></td>
              <td class="num"><xsl:value-of select="@bronze"/></td>
              <td class="num"><xsl:value-of select="@nMedalists"/></td>
              <td class="num"><xsl:value-of select="@nRacers"/></td>
              <td class="num"><xsl:value-of select="@nStarts"/></td>
            </tr>
          </xsl:for-each>
        </xsl:when>
        <xsl:otherwise>
          <tr>
            <th class="num">Pos</th><th>Team</th><th class="num">Points</th><th class="num">Racers</th>
            <th class="num">Starts</th><th class="num">Points/Start</th>
          </tr>
          <xsl:for-each select="$summary/teamSummary">
            <tr>
              <td class="num"><xsl:value-of select="@posn"/></td>
              <td><xsl:value-of select="description"/></td>
              <td class="num"><xsl:value-of select="@total"/></td>
              <td class="num"><xsl:value-of select="@nRacers"/></td>
              <td class="num"><xsl:value-of select="@nStarts"/></td>
              <td class="num"><xsl:value-of select="@ave"/></td>
            </tr>
          </xsl:for-each>
        </xsl:otherwise>
      </xsl:choose>
    </table>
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
  </xsl:template>

  <xsl:template name="scoreLabel">
    <xsl:param name="element"/>
    <xsl:choose>
      <xsl:when test="$element = 'Time'">Total Time</xsl:when>
      <xsl:when test="$element = 'AdjustedTime'">Adj. Time</xsl:when>
      <xsl:when test="$element = 'Points'">Points</xsl:when>
      <xsl:when test="$element = 'RacePoints'">Race Points</xsl:when>
      <xsl:when test="$element = 'SiseCupPoints'">Sise Cup Points</xsl:when>
      <xsl:when test="$element = 'DivisionsCupPoints'">Div. Cup Points</xsl:when>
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
