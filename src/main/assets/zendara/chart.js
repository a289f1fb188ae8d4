// Draws the putaway statistics that MainChartActivity hands to show(data):
// data is a list of {name, value, color}, one entry per operator.
function chartCanvas() {
    var canvas = document.getElementById('chart');
    canvas.width = window.innerWidth - 20;
    canvas.height = Math.max(240, window.innerHeight - 80);
    var ctx = canvas.getContext('2d');
    ctx.clearRect(0, 0, canvas.width, canvas.height);
    ctx.font = '14px sans-serif';
    return ctx;
}

function maxValue(data) {
    var max = 1;
    for (var i = 0; i < data.length; i++) {
        max = Math.max(max, data[i].value);
    }
    return max;
}

function showBars(data) {
    var ctx = chartCanvas(), w = ctx.canvas.width, h = ctx.canvas.height - 40;
    var step = w / Math.max(1, data.length), max = maxValue(data);
    for (var i = 0; i < data.length; i++) {
        var barH = (h - 20) * data[i].value / max;
        ctx.fillStyle = data[i].color;
        ctx.fillRect(i * step + step * 0.2, h - barH, step * 0.6, barH);
        ctx.fillStyle = '#222';
        ctx.fillText(data[i].value, i * step + step * 0.2, h - barH - 4);
        ctx.fillText(data[i].name, i * step + step * 0.2, h + 20);
    }
}

function showPie(data) {
    var ctx = chartCanvas(), w = ctx.canvas.width, h = ctx.canvas.height;
    var r = Math.min(w, h) / 2 - 40, cx = w / 2, cy = h / 2, total = 0, start = -Math.PI / 2;
    for (var i = 0; i < data.length; i++) {
        total += data[i].value;
    }
    for (var j = 0; j < data.length; j++) {
        var angle = total > 0 ? 2 * Math.PI * data[j].value / total : 0;
        ctx.fillStyle = data[j].color;
        ctx.beginPath();
        ctx.moveTo(cx, cy);
        ctx.arc(cx, cy, r, start, start + angle);
        ctx.closePath();
        ctx.fill();
        var mid = start + angle / 2;
        ctx.fillStyle = '#222';
        ctx.fillText(data[j].name + ' ' + data[j].value + '%', cx + (r + 10) * Math.cos(mid) - 20, cy + (r + 10) * Math.sin(mid));
        start += angle;
    }
}

function showLine(data) {
    var ctx = chartCanvas(), w = ctx.canvas.width, h = ctx.canvas.height - 40;
    var step = w / Math.max(1, data.length), max = maxValue(data);
    ctx.strokeStyle = '#1e3350';
    ctx.beginPath();
    for (var i = 0; i < data.length; i++) {
        var x = i * step + step / 2, y = h - (h - 20) * data[i].value / max;
        if (i === 0) {
            ctx.moveTo(x, y);
        } else {
            ctx.lineTo(x, y);
        }
    }
    ctx.stroke();
    for (var j = 0; j < data.length; j++) {
        var px = j * step + step / 2, py = h - (h - 20) * data[j].value / max;
        ctx.fillStyle = data[j].color;
        ctx.fillRect(px - 4, py - 4, 8, 8);
        ctx.fillStyle = '#222';
        ctx.fillText(data[j].value, px + 6, py - 6);
        ctx.fillText(data[j].name, px - 10, h + 20);
    }
}
