<?xml version="1.0" encoding="UTF-8"?>
<!--
  ACES event / season standings report, XSL-FO for PDF (rendered by Apache FOP 0.20.5 in
  RaceDataReportServices.generateFormattedReport).
  Input: the ACES_SeriesScoring document built by SeriesScoringDocument.
  Parameters (RaceDataReportServices.writeSeriesStandingsReports):
    organizationType         name of the standings to report (standings/@name), e.g. ByClass, ByGender, ByAffiliation
    includeRacerClass        yes|no  show each racer's class
    includeRacerAffiliation  yes|no  show each racer's affiliation
  FOP 0.20.5: only absolute column widths (no percentages, no table-layout auto), base-14 fonts.
  Landscape letter; the race columns share about 5.6in.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:output method="xml" encoding="UTF-8" indent="no"/>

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
  <xsl:variable name="nRaces" select="count($races)"/>
  <!-- width of one race column, in inches -->
  <xsl:variable name="raceColumnWidth">
    <xsl:choose>
      <xsl:when test="$nRaces &lt;= 6">0.9</xsl:when>
      <xsl:otherwise><xsl:value-of select="format-number(5.6 div $nRaces, '0.00')"/></xsl:otherwise>
    </xsl:choose>
  </xsl:variable>
  <xsl:variable name="fontSize">
    <xsl:choose>
      <xsl:when test="$nRaces &lt;= 8">8pt</xsl:when>
      <xsl:otherwise>6pt</xsl:otherwise>
    </xsl:choose>
  </xsl:variable>

  <xsl:template match="/">
    <fo:root font-family="Helvetica" font-size="9pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-width="11in" page-height="8.5in"
            margin-top="0.4in" margin-bottom="0.4in" margin-left="0.5in" margin-right="0.5in">
          <fo:region-body margin-top="0.3in" margin-bottom="0.4in"/>
          <fo:region-before extent="0.3in"/>
          <fo:region-after extent="0.3in"/>
        </fo:simple-page-master>
      </fo:layout-master-set>

      <fo:page-sequence master-reference="page">
        <fo:static-content flow-name="xsl-region-before">
          <fo:block font-size="8pt" text-align="end" color="#555555">
            <xsl:value-of select="concat($event/name, ' - ', $scoring/scoringPolicy/@name, ' - ', $standings/description)"/>
          </fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="8pt" text-align="center" color="#555555">
            <xsl:value-of select="/ACES_SeriesScoring/auxInfo/softwareDescription"/>
            <xsl:text> - page </xsl:text>
            <fo:page-number/>
          </fo:block>
        </fo:static-content>

        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="16pt" font-weight="bold" space-after="2pt">
            <xsl:value-of select="$event/name"/>
          </fo:block>
          <fo:block font-size="12pt" font-weight="bold" space-after="6pt">
            <xsl:value-of select="concat($event/standingsType, ' Standings - ', $standings/description)"/>
          </fo:block>

          <fo:table table-layout="fixed" space-after="6pt">
            <fo:table-column column-width="1in"/>
            <fo:table-column column-width="9in"/>
            <fo:table-body>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Series'"/>
                <xsl:with-param name="value" select="$event/name"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Standings'"/>
                <xsl:with-param name="value" select="$event/standingsType"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Classes'"/>
                <xsl:with-param name="value" select="$event/classes"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Scoring'"/>
                <xsl:with-param name="value" select="concat($scoring/scoringPolicy, ' (', $scoring/scoringPolicy/@name, ')')"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Organization'"/>
                <xsl:with-param name="value" select="$standings/description"/>
              </xsl:call-template>
              <xsl:for-each select="$races">
                <fo:table-row>
                  <fo:table-cell>
                    <fo:block font-weight="bold">
                      <xsl:if test="position() = 1">Races</xsl:if>
                    </fo:block>
                  </fo:table-cell>
                  <fo:table-cell>
                    <fo:block>
                      <xsl:value-of select="concat('R', position(), ': ', date, ', ', location, ', ')"/>
                      <xsl:call-template name="disciplineName">
                        <xsl:with-param name="code" select="discipline"/>
                      </xsl:call-template>
                    </fo:block>
                  </fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
            </fo:table-body>
          </fo:table>

          <fo:block font-size="8pt" color="#444444" space-after="4pt">
            <xsl:call-template name="summary">
              <xsl:with-param name="summary" select="$standings/standingsSummary"/>
            </xsl:call-template>
          </fo:block>

          <xsl:if test="$standings/standingsSummary/teamSummary | $standings/standingsSummary/teamMedals">
            <xsl:call-template name="teams">
              <xsl:with-param name="summary" select="$standings/standingsSummary"/>
            </xsl:call-template>
          </xsl:if>

          <xsl:apply-templates select="$standings/groupStandings"/>

          <fo:block font-size="7pt" color="#444444" space-before="8pt">
            <xsl:text>Race columns: score (finish position).</xsl:text>
            <xsl:if test="$standings/groupStandings/racerResult[@multipleResults = 'yes']">
              <xsl:text> * also has results in another category.</xsl:text>
            </xsl:if>
          </fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template name="headerRow">
    <xsl:param name="label"/>
    <xsl:param name="value"/>
    <fo:table-row>
      <fo:table-cell><fo:block font-weight="bold"><xsl:value-of select="$label"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block><xsl:value-of select="$value"/></fo:block></fo:table-cell>
    </fo:table-row>
  </xsl:template>

  <xsl:template match="groupStandings">
    <fo:block font-size="11pt" font-weight="bold" space-before="8pt" space-after="3pt" keep-with-next="always">
      <xsl:value-of select="description"/>
    </fo:block>
    <fo:table table-layout="fixed" font-size="{$fontSize}">
      <fo:table-column column-width="0.4in"/>
      <fo:table-column column-width="0.45in"/>
      <fo:table-column column-width="1.8in"/>
      <xsl:if test="$showClass"><fo:table-column column-width="0.5in"/></xsl:if>
      <xsl:if test="$showAffiliation"><fo:table-column column-width="0.5in"/></xsl:if>
      <xsl:for-each select="$races">
        <fo:table-column column-width="{$raceColumnWidth}in"/>
      </xsl:for-each>
      <fo:table-column column-width="0.8in"/>
      <fo:table-header>
        <fo:table-row font-weight="bold" background-color="#dde4ee">
          <xsl:call-template name="cell"><xsl:with-param name="text" select="'Pos'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
          <xsl:call-template name="cell"><xsl:with-param name="text" select="'Bib'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
          <xsl:call-template name="cell"><xsl:with-param name="text" select="'Name'"/></xsl:call-template>
          <xsl:if test="$showClass">
            <xsl:call-template name="cell"><xsl:with-param name="text" select="'Class'"/></xsl:call-template>
          </xsl:if>
          <xsl:if test="$showAffiliation">
            <xsl:call-template name="cell"><xsl:with-param name="text" select="'Affil'"/></xsl:call-template>
          </xsl:if>
          <xsl:for-each select="$races">
            <xsl:call-template name="cell">
              <xsl:with-param name="text" select="concat('R', position(), ' ', discipline, ' ', date/@month, '/', date/@day)"/>
              <xsl:with-param name="align" select="'end'"/>
            </xsl:call-template>
          </xsl:for-each>
          <xsl:call-template name="cell">
            <xsl:with-param name="text">
              <xsl:call-template name="scoreLabel">
                <xsl:with-param name="element" select="$scoring/scoringElement"/>
              </xsl:call-template>
            </xsl:with-param>
            <xsl:with-param name="align" select="'end'"/>
          </xsl:call-template>
        </fo:table-row>
      </fo:table-header>
      <fo:table-body>
        <xsl:apply-templates select="racerResult"/>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template match="racerResult">
    <xsl:variable name="result" select="."/>
    <xsl:variable name="c" select="key('competitor', @racerID)"/>
    <fo:table-row>
      <xsl:call-template name="cell">
        <xsl:with-param name="text">
          <xsl:value-of select="position"/>
          <xsl:if test="position/@tie = 'yes'">T</xsl:if>
        </xsl:with-param>
        <xsl:with-param name="align" select="'end'"/>
      </xsl:call-template>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="$c/bib"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
      <xsl:call-template name="cell">
        <xsl:with-param name="text">
          <xsl:value-of select="concat($c/lastName, ', ', $c/firstName)"/>
          <xsl:if test="@ageClass"> (<xsl:value-of select="@ageClass"/>)</xsl:if>
          <xsl:if test="@multipleResults = 'yes'"> *</xsl:if>
        </xsl:with-param>
      </xsl:call-template>
      <xsl:if test="$showClass">
        <xsl:call-template name="cell"><xsl:with-param name="text" select="$c/class"/></xsl:call-template>
      </xsl:if>
      <xsl:if test="$showAffiliation">
        <xsl:call-template name="cell"><xsl:with-param name="text" select="$c/affiliation/@abbrev"/></xsl:call-template>
      </xsl:if>
      <xsl:for-each select="$races">
        <xsl:variable name="i" select="position()"/>
        <xsl:call-template name="cell">
          <xsl:with-param name="text">
            <xsl:apply-templates select="$result/rsScore[@ri = $i]"/>
          </xsl:with-param>
          <xsl:with-param name="align" select="'end'"/>
        </xsl:call-template>
      </xsl:for-each>
      <xsl:call-template name="cell">
        <xsl:with-param name="text">
          <xsl:choose>
            <xsl:when test="score"><xsl:value-of select="score"/></xsl:when>
            <xsl:otherwise><xsl:value-of select="@status"/></xsl:otherwise>
          </xsl:choose>
        </xsl:with-param>
        <xsl:with-param name="align" select="'end'"/>
      </xsl:call-template>
    </fo:table-row>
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
    <fo:block font-size="11pt" font-weight="bold" space-before="8pt" space-after="3pt" keep-with-next="always">Team Standings</fo:block>
    <xsl:choose>
      <xsl:when test="$summary/teamMedals">
        <fo:table table-layout="fixed" font-size="8pt">
          <fo:table-column column-width="0.4in"/>
          <fo:table-column column-width="2in"/>
          <fo:table-column column-width="0.6in" number-columns-repeated="7"/>
          <fo:table-header>
            <fo:table-row font-weight="bold" background-color="#dde4ee">
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Pos'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Team'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Medals'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Gold'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Silver'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Bronze'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Medalists'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Racers'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Starts'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
            </fo:table-row>
          </fo:table-header>
          <fo:table-body>
            <xsl:for-each select="$summary/teamMedals">
              <fo:table-row>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@posn"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="description"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@total"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@gold"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@silver"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@bronze"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@nMedalists"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@nRacers"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@nStarts"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              </fo:table-row>
            </xsl:for-each>
          </fo:table-body>
        </fo:table>
      </xsl:when>
      <xsl:otherwise>
        <fo:table table-layout="fixed" font-size="8pt">
          <fo:table-column column-width="0.4in"/>
          <fo:table-column column-width="2in"/>
          <fo:table-column column-width="0.7in" number-columns-repeated="4"/>
          <fo:table-header>
            <fo:table-row font-weight="bold" background-color="#dde4ee">
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Pos'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Team'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Points'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Racers'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Starts'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="'Pts/Start'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
            </fo:table-row>
          </fo:table-header>
          <fo:table-body>
            <xsl:for-each select="$summary/teamSummary">
              <fo:table-row>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@posn"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="description"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@total"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@nRacers"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@nStarts"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
                <xsl:call-template name="cell"><xsl:with-param name="text" select="@ave"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
              </fo:table-row>
            </xsl:for-each>
          </fo:table-body>
        </fo:table>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- one table cell; FOP 0.20.5 needs a block in every cell, even an empty one -->
  <xsl:template name="cell">
    <xsl:param name="text"/>
    <xsl:param name="align" select="'start'"/>
    <fo:table-cell padding-left="2pt" padding-right="4pt" padding-top="1pt" padding-bottom="1pt"
        border-bottom-width="0.5pt" border-bottom-style="solid" border-bottom-color="#cccccc">
      <fo:block text-align="{$align}"><xsl:value-of select="$text"/></fo:block>
    </fo:table-cell>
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
