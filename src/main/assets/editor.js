// The editor page: Ace, joined to EditorActivity through its interface object "Android".
// EditorActivity, Select, Search and EditorBottom call the functions below with evaluate.
ace.config.set("basePath", "ace");
var editor = ace.edit("editor");
var Range = ace.require("ace/range").Range;
var langTools = ace.require("ace/ext/language_tools");
var settings = {};
var keyboardShown = false;
var suggestions = [];

editor.session.setMode("ace/mode/javascript");
editor.session.setValue(Android.getText());
applySettings(JSON.parse(Android.getSettings()));

editor.session.on("change", function () {
    Android.textChanged(editor.getValue());
    // The cursor moves after the change is told, so the word at it is read afterwards.
    setTimeout(updateSuggestions, 0);
});
editor.selection.on("changeSelection", reportSelection);
editor.selection.on("changeCursor", reportSelection);

function reportSelection() {
    var r = editor.getSelectionRange();
    Android.updateSelection(r.start.row, r.start.column, r.end.row, r.end.column);
}

function applySettings(s) {
    settings = s;
    editor.setTheme("ace/theme/" + s.theme.toLowerCase().replace(/ /g, "_"));
    editor.setFontSize(s.fontSize);
    editor.session.setTabSize(s.tabSize);
    editor.renderer.setShowGutter(s.lineNumbers);
    editor.session.setUseWrapMode(s.lineWrapping);
}

// ---------------------------- Toolbar ------------------------------

function setText(text) { editor.session.setValue(text); }
function cmdNewDoc() { setText(""); }
function cmdUndo() { editor.undo(); }
function cmdRedo() { editor.redo(); }
function cmdCopy() {
    var text = editor.getSelectedText();
    if (text) Android.setClipboard(text);
}
function cmdCut() {
    cmdCopy();
    editor.session.remove(editor.getSelectionRange());
}
function cmdPaste(text) { editor.insert(text); }
function cmdIndent() { editor.blockIndent(); }
function cmdOutdent() { editor.blockOutdent(); }
function cmdCollapseAll() { editor.session.foldAll(); }
function cmdExpandAll() { editor.session.unfold(); }

// ---------------------------- Select panel ------------------------------

function setReadOnly(readOnly) { editor.setReadOnly(readOnly); }
function setSelecting(selecting) { if (!selecting) editor.clearSelection(); }

// Extends the selection when selecting, else moves the cursor.
function selectOrMove(selecting, select, move) {
    if (selecting) editor.selection[select](); else editor[move]();
    editor.renderer.scrollCursorIntoView();
}
function cmdSelectOrMoveUp(s) { selectOrMove(s, "selectUp", "navigateUp"); }
function cmdSelectOrMoveDown(s) { selectOrMove(s, "selectDown", "navigateDown"); }
function cmdSelectOrMoveLeft(s) { selectOrMove(s, "selectLeft", "navigateLeft"); }
function cmdSelectOrMoveRight(s) { selectOrMove(s, "selectRight", "navigateRight"); }
function cmdSelectOrMoveStart(s) { selectOrMove(s, "selectLineStart", "navigateLineStart"); }
function cmdSelectOrMoveEnd(s) { selectOrMove(s, "selectLineEnd", "navigateLineEnd"); }
function cmdSelectOrMoveStartDoc(s) { selectOrMove(s, "selectFileStart", "navigateFileStart"); }
function cmdSelectOrMoveEndDoc(s) { selectOrMove(s, "selectFileEnd", "navigateFileEnd"); }
function cmdSelectOrMoveWordLeft(s) { selectOrMove(s, "selectWordLeft", "navigateWordLeft"); }
function cmdSelectOrMoveWordRight(s) { selectOrMove(s, "selectWordRight", "navigateWordRight"); }

// ---------------------------- Search panel ------------------------------

function searchOptions(backwards) {
    return {
        needle: Android.getSearchText(),
        regExp: Android.isRegex(),
        caseSensitive: Android.isCaseSensitive(),
        wholeWord: Android.isWholeWord(),
        backwards: backwards,
        skipCurrent: true,
        wrap: true
    };
}
// From the start of the selection, so that the match at the cursor counts.
function fromSelection(options) {
    options.skipCurrent = false;
    options.start = editor.getSelectionRange();
    return options;
}
function find(options) { if (options.needle) editor.find(options.needle, options); }
function cmdFindForward() { find(searchOptions(false)); }
function cmdFindBack() { find(searchOptions(true)); }
function onSearchChanged() { find(fromSelection(searchOptions(false))); }
function cmdReplace() {
    var options = fromSelection(searchOptions(false));
    if (!options.needle) return;
    editor.replace(Android.getReplaceText(), options);
    cmdFindForward();
}
function cmdReplaceAll() {
    var options = searchOptions(false);
    if (options.needle) editor.replaceAll(Android.getReplaceText(), options);
}

// ---------------------------- Suggestions ------------------------------

function onSoftKeyboardShown() {
    keyboardShown = true;
    updateSuggestions();
}
function onSoftKeyboardHidden() { keyboardShown = false; }

function wordAtCursor() {
    var pos = editor.getCursorPosition();
    var m = /[\w$]+$/.exec(editor.session.getLine(pos.row).substring(0, pos.column));
    return m ? m[0] : "";
}

// Ace's keyword and document-word completions for the word being typed.
function updateSuggestions() {
    if (!keyboardShown || !settings.showSuggestions) return;
    var prefix = wordAtCursor(), lower = prefix.toLowerCase(), found = {};
    suggestions = [];
    if (prefix) [langTools.keyWordCompleter, langTools.textCompleter].forEach(function (completer) {
        completer.getCompletions(editor, editor.session, editor.getCursorPosition(), prefix,
            function (err, results) {
                (results || []).forEach(function (r) {
                    var v = r.value || r.caption;
                    if (v && v != prefix && !found[v] && v.toLowerCase().indexOf(lower) == 0) {
                        found[v] = true;
                        suggestions.push(v);
                    }
                });
            });
    });
    Android.showSuggestions(JSON.stringify(suggestions));
}

function suggestionClicked(i) {
    var pos = editor.getCursorPosition();
    editor.session.replace(new Range(pos.row, pos.column - wordAtCursor().length, pos.row, pos.column),
        suggestions[i]);
}
